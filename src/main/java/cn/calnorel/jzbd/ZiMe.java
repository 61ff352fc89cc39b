/*
 * Profile screen that fills its text views from the login details held in Data, with the user name
 * passed through MeFragment.toURLDecoder first, unlike the other fields. It shows the avatar
 * bitmap held in Data, or a bundled image when there is none. The back button only finishes the
 * activity.
 */
package cn.calnorel.jzbd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import publicdata.Data;

/**
 * 个人资料：显示登录时保存在Data里的用户信息。
 */
public class ZiMe extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zime);
        findViewById(R.id.zime_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.zime_name)).setText(MeFragment.toURLDecoder(Data.getyhname()));
        ((TextView) findViewById(R.id.zime_id)).setText(Data.getName());
        ((TextView) findViewById(R.id.zime_phone)).setText(Data.getyhphoto());
        ((TextView) findViewById(R.id.zime_weixin)).setText(Data.getyhweixin());
        ((TextView) findViewById(R.id.zime_qq)).setText(Data.getyhqq());
        ((TextView) findViewById(R.id.zime_email)).setText(Data.getyhemail());
        ImageView avatar = findViewById(R.id.zime_avatar);
        // The logout in set stores null here, so a logged-out profile shows the bundled image.
        Bitmap bmp = Data.getheadimgbmp();
        if (bmp != null) {
            avatar.setImageBitmap(bmp);
        } else {
            avatar.setImageResource(R.drawable.weixin);
        }
    }
}
