/*
 * Host screen that shows either the follow list or the fans list in one container, chosen by an
 * integer type. The type comes from the launching Intent under EXTRA_KEY_TYPE and, after a
 * restart, from the saved state under the same key. initViews then sets the title and adds the
 * matching fragment.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_attent_fans)
public class AttentFansActivity extends BaseActivity {

    /**
     * Key used both for the launching Intent extra and for the saved-state Bundle.
     */
    public static final String EXTRA_KEY_TYPE = "type";

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    public int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra(EXTRA_KEY_TYPE,0);
        // Saved state takes precedence over the Intent; a missing entry in either falls back to 0.
        if(savedInstanceState!=null)
        {
            mType = savedInstanceState.getInt(EXTRA_KEY_TYPE,0);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_KEY_TYPE, mType);
    }

    private void initViews()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // 区别fragment
        if(mType == 1)
        {
            mTvTitle.setText("我的关注");
            mTvTitle.setTextSize(15);
            AttentFragment tFragment = AttentFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.FrameLayout_Container,tFragment)
                    .commit();
        }
        else if(mType == 2)
        {
            mTvTitle.setText("我的粉丝");
            mTvTitle.setTextSize(15);
            FansFragment tFragment = FansFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.FrameLayout_Container,tFragment)
                    .commit();
        }
    }
}
