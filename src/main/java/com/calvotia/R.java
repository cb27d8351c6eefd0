package com.calvotia;

public final class R {
    private R(){}

    public static final class string {
        private string(){}

        public static final int app_name=0x7f100020;
        public static final int baud=0x7f10002b;
        public static final int btnBarcode=0x7f10002d;
        public static final int btnCarsh=0x7f10002e;
        public static final int btnDoubleHight=0x7f10002f;
        public static final int btnOverline=0x7f100030;
        public static final int btnStart=0x7f100031;
        public static final int btnStop=0x7f100032;
        public static final int btnTurn=0x7f100033;
        public static final int btnUnderline=0x7f100034;
        public static final int btnVertical=0x7f100035;
        public static final int custormDisplay=0x7f100058;
        public static final int doubleWidth=0x7f10005b;
        public static final int enlarge=0x7f10005c;
        public static final int hello=0x7f10005f;
        public static final int model1=0x7f100068;
        public static final int model2=0x7f100069;
        public static final int open=0x7f10006f;
        public static final int port=0x7f100076;
        public static final int textLoop=0x7f100096;
        public static final int textTime=0x7f100097;
    }

    public static final class layout {
        private layout(){}

        public static final int printer=0x7f0c004a;
    }

    public static final class id {
        private id(){}

        public static final int btn1=0x7f09004f;
        public static final int btn2=0x7f090050;
        public static final int btn3=0x7f090051;
        public static final int btn4=0x7f090052;
        public static final int btnBarcode=0x7f090053;
        public static final int btnCarsh=0x7f090054;
        public static final int btnDoubleHight=0x7f090055;
        public static final int btnDoubleWidth=0x7f090056;
        public static final int btnEnlarge=0x7f090057;
        public static final int btnOpen=0x7f090058;
        public static final int btnOverline=0x7f090059;
        public static final int btnPrint=0x7f09005a;
        public static final int btnStart=0x7f09005b;
        public static final int btnStop=0x7f09005d;
        public static final int btnTurn=0x7f09005e;
        public static final int btnUnderline=0x7f09005f;
        public static final int btnVertical=0x7f090060;
        public static final int spinner=0x7f09010c;
        public static final int spinnerPort=0x7f09010d;
        public static final int spinnerTime=0x7f09010e;
        public static final int textSendData=0x7f090128;
    }

    public static final class array {
        private array(){}

        public static final int spinner1=0x7f030000;
        public static final int spinner2=0x7f030001;
        public static final int spinnerTime=0x7f030009;
    }
}
