/*
 * Shows the update note from the UpdateEntity extra as plain text, picking the app, hot-patch or
 * H5 description by the updateType extra.
 */
package com.LanlaVia.LS.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.LanlaVia.LS.entity.response.UpdateEntity;

/**
 * 版本更新页：显示更新说明（extra "updateType"：0 应用，1 热补丁，2 H5 热更新；extra "UpdateEntity"）
 */
public class UpgradeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateEntity updateEntity = (UpdateEntity) getIntent().getExtras().get("UpdateEntity");
        String desc;
        // A missing updateType reads as 0, so an intent without it shows the app description; any
        // value other than 1 or 2 does the same.
        switch (getIntent().getIntExtra("updateType", 0)) {
            case 1:
                desc = updateEntity.getUpgrade().getHotUpgrade().getHotDesc();
                break;
            case 2:
                desc = updateEntity.getUpgrade().getHotUpgrade().getHfiveHotUpgrade().getHfiveDesc();
                break;
            default:
                desc = updateEntity.getUpgrade().getDesc();
                break;
        }
        TextView textView = new TextView(this);
        textView.setText(desc);
        setContentView(textView);
    }
}
