/*
 * Settings screen whose logout button is shown only when Data's user name is not "none". Logging
 * out wipes the whole config preferences file and resets the login fields in Data to their
 * logged-out values. It then returns RESULT_OK with statestr "logoutok" and finishes.
 */
package cn.calnorel.jzbd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import publicdata.Data;

/**
 * 设置：已登录时可退出登录，结果"logoutok"交给MainActivity。
 */
public class set extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set);
        findViewById(R.id.set_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button logout = findViewById(R.id.set_logout);
        logout.setVisibility(Data.getName().equals("none") ? View.GONE : View.VISIBLE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    // 退出登录：清除保存的登录信息和头像，恢复Data的默认值
    private void logout() {
        // Clears every key in config, not only the login ones. commit writes synchronously, so the
        // file is already empty when the result is sent.
        getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        Data.setName("none");
        Data.setPass("");
        Data.setloginok("0");
        Data.setyhlx("0");
        Data.setyhname("none");
        Data.setyhphoto("");
        Data.setyhweixin("");
        Data.setyhqq("");
        Data.setyhemail("");
        Data.setheadimg("");
        Data.setheadimgbmp(null);
        Data.setyhyn("0");
        Data.setlogintime("0");
        Intent intent = new Intent();
        intent.putExtra("statestr", "logoutok");
        setResult(RESULT_OK, intent);
        finish();
    }
}
