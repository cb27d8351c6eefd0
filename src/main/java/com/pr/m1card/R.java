package com.pr.m1card;

public final class R {
    private R(){}

    public static final class id {
        private id(){}

        public static final int action_settings=0x7f090039;
    }

    public static final class dimen {
        private dimen(){}

        public static final int activity_horizontal_margin=0x7f07004e;
        public static final int activity_vertical_margin=0x7f07004f;
    }

    public static final class drawable {
        private drawable(){}

        public static final int ic_launcher=0x7f080076;
    }

    public static final class string {
        private string(){}

        public static final int action_settings=0x7f10001b;
        public static final int app_name=0x7f100020;
        public static final int btn_HRIPosition=0x7f100036;
        public static final int btn_centerAlign=0x7f100037;
        public static final int btn_closeSerialPort=0x7f100038;
        public static final int btn_defineNVBit=0x7f100039;
        public static final int btn_leftAlign=0x7f10003a;
        public static final int btn_openCashbox=0x7f10003b;
        public static final int btn_openSerialPort=0x7f10003c;
        public static final int btn_perversion=0x7f10003d;
        public static final int btn_printBarcode=0x7f10003e;
        public static final int btn_printInit=0x7f10003f;
        public static final int btn_printJN=0x7f100040;
        public static final int btn_printLF=0x7f100041;
        public static final int btn_printNVBit=0x7f100042;
        public static final int btn_printPic=0x7f100043;
        public static final int btn_printQR=0x7f100044;
        public static final int btn_printStatus=0x7f100045;
        public static final int btn_rightAlign=0x7f100046;
        public static final int btn_setAbsPrintLocation=0x7f100047;
        public static final int btn_setCharPosition=0x7f100048;
        public static final int btn_setCnPosition=0x7f100049;
        public static final int btn_setDoubleHeight=0x7f10004a;
        public static final int btn_setDoubleHeightWidth=0x7f10004b;
        public static final int btn_setDoubleWidth=0x7f10004c;
        public static final int btn_setEnCharGap=0x7f10004d;
        public static final int btn_setHorizontalPoint=0x7f10004e;
        public static final int btn_setPicLeftGap=0x7f10004f;
        public static final int btn_setPrintMode=0x7f100050;
        public static final int btn_setRowDefault=0x7f100051;
        public static final int btn_setRowGap=0x7f100052;
        public static final int btn_startCyclePrint=0x7f100053;
        public static final int btn_statusCashbox=0x7f100054;
        public static final int btn_stopCyclePrint=0x7f100055;
        public static final int hello_world=0x7f100061;
        public static final int spinner_baud=0x7f100078;
        public static final int spinner_data=0x7f100079;
        public static final int spinner_parity=0x7f10007a;
        public static final int spinner_port=0x7f10007b;
        public static final int spinner_stop=0x7f10007c;
    }

    public static final class style {
        private style(){}

        public static final int AppBaseTheme=0x7f110006;
        public static final int AppTheme=0x7f110007;
    }

    public static final class menu {
        private menu(){}

        public static final int main=0x7f0d0000;
    }

    public static final class layout {
        private layout(){}

        public static final int activity_main=0x7f0c001f;
    }

    public static final class array {
        private array(){}

        public static final int spinnerBaud=0x7f030002;
        public static final int spinnerBlockNum=0x7f030003;
        public static final int spinnerBlockValue=0x7f030004;
        public static final int spinnerCycleTime=0x7f030005;
        public static final int spinnerData=0x7f030006;
        public static final int spinnerParity=0x7f030007;
        public static final int spinnerStop=0x7f030008;
    }
}
