package com.evlerel.ncc.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;
import com.evlerel.ncc.mobile.utils.widget.TAndCSpan;

public class TandCActivity extends AppCompatActivity {
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_and_c);
        FuncUtils.changeStatusBarColor(context);
        TextView txtTCContent = (TextView) findViewById(R.id.txtTCContent);
        final CheckBox chkTC = (CheckBox) findViewById(R.id.chkTC);

        final Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Regular.ttf");

        final Typeface robotoBold = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto_Medium.ttf");


        String temp = txtTCContent.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(temp);

        int index = temp.indexOf("www.");


        builder.setSpan(new TAndCSpan("", roboto, getResources().getColor(R.color.black), false), 0, index - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new TAndCSpan("", robotoBold, Color.parseColor("#01A5CB"), false), index, temp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        txtTCContent.setText(builder);

        findViewById(R.id.btnTCAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkTC.isChecked()) {

                    SharedPreferences myPrefs = DataUtils.getInstance(context).getSPref(context);
                    SharedPreferences.Editor editor = myPrefs.edit();
                    editor.putBoolean("t_c_read", true);
                    // commit writes synchronously, so the flag is saved before LoginActivity
                    // starts.
                    editor.commit();

                    // Launch
                    Intent i = new Intent(context, LoginActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_forward, 0);
                } else {
                    FuncUtils.showToast(context, "Please Agree to Terms and Conditions!");
                }
            }
        });

    }
}
