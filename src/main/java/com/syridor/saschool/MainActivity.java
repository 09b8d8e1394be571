/*
 * Hosts four pages in one container and switches between them with a bottom bar of four tappable
 * rows, each with an icon. onClick resets every icon through into(), sets the tapped tab's icon,
 * and calls setFragment. setFragment hides each page that exists and then, in one transaction,
 * shows the chosen page, or creates it and adds it under tag "1" to "4" on first use. The four
 * fragment fields are shared state: null means the page is not added yet. A back press shows a
 * hint, and a second press within two seconds finishes the activity and ends the process.
 */
package com.syridor.saschool;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syridor.darinnew.R;
import com.syridor.fragment.FindFragment;
import com.syridor.fragment.HealthyMenuFragment;
import com.syridor.fragment.KnowledgeFragment;
import com.syridor.fragment.NongyeFragment;

public class MainActivity extends FragmentActivity implements View.OnClickListener{

    RelativeLayout re_faxian,re_haoyou,re_xiaoxi,re_wo ;
    FragmentManager manager ;
    ImageView btn_faxian,btn_haoyou,btn_wo,btn_xiaoxi ;
    /**
     * Time of the last back press that showed the hint. At 0, the first press always counts as
     * more than two seconds ago.
     */
    private long exitTime = 0;
    /**
     * The four fields stay null until the page is created in setFragment or restored by tag in
     * onCreate.
     */
    FindFragment oneFragment = null;
    NongyeFragment twoFragment = null;
    HealthyMenuFragment threeFragment = null;
    KnowledgeFragment fourFragment = null;
                         
           
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        manager =getSupportFragmentManager();
        re_faxian = (RelativeLayout) findViewById(R.id.re_faxian);
        re_haoyou = (RelativeLayout) findViewById(R.id.re_haoyou);
        re_xiaoxi = (RelativeLayout) findViewById(R.id.re_xiaoxi);
        re_wo = (RelativeLayout) findViewById(R.id.re_wo);
        
        btn_faxian = (ImageView) findViewById(R.id.btn_faxian);
        btn_haoyou = (ImageView) findViewById(R.id.btn_haoyou);
        btn_wo = (ImageView) findViewById(R.id.btn_wo);
        btn_xiaoxi = (ImageView) findViewById(R.id.btn_xiaoxi);
        
        re_xiaoxi.setOnClickListener(this);
        re_faxian.setOnClickListener(this);
        re_haoyou.setOnClickListener(this);
        re_wo.setOnClickListener(this);
        // After a rotation or a restart the manager restores the pages already opened; they are
        // taken back by tag, so they are hidden and shown again rather than added once more.
        oneFragment = (FindFragment) manager.findFragmentByTag("1");
        twoFragment = (NongyeFragment) manager.findFragmentByTag("2");
        threeFragment = (HealthyMenuFragment) manager.findFragmentByTag("3");
        fourFragment = (KnowledgeFragment) manager.findFragmentByTag("4");
        // On a first start this call only adds FindFragment. The icon resets in setFragment's else branches
        // run only when the fragment already exists.
        setFragment(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.re_faxian:
            into();
            // into() has just reset all four icons; this swaps in the icon for the tapped tab
            // alone.
            btn_faxian.setBackgroundResource(R.drawable.x);
            setFragment(1);
            break;
        case R.id.re_haoyou:
            into();
            btn_haoyou.setBackgroundResource(R.drawable.n_1);
            setFragment(2);
            break;
        case R.id.re_xiaoxi:
            into();
            btn_xiaoxi.setBackgroundResource(R.drawable.s);
            setFragment(3);
            break;
        case R.id.re_wo:
            into();
            btn_wo.setBackgroundResource(R.drawable.z);
            setFragment(4);
            break;
        }
    }
    
    public void setFragment(int num){
        FragmentTransaction transaction = manager.beginTransaction();
        // Every page that exists is hidden first, so only the page chosen below is visible after
        // commit.
        if (oneFragment != null) transaction.hide(oneFragment);
        if(twoFragment != null) transaction.hide(twoFragment);
        if(threeFragment != null) transaction.hide(threeFragment);
        if(fourFragment != null) transaction.hide(fourFragment);
        if(num == 1){
            if(oneFragment == null){
                oneFragment = new FindFragment();
                // The tag matches the findFragmentByTag lookup in onCreate, which is how the page
                // is found after a restore.
                transaction.add(R.id.content, oneFragment, "1");
            }else{
                transaction.show(oneFragment);
                // The other three icons are reset here as well; the chosen tab's icon is left as
                // onClick set it.
                btn_haoyou.setBackgroundResource(R.drawable.n);
                btn_xiaoxi.setBackgroundResource(R.drawable.s_1);
                btn_wo.setBackgroundResource(R.drawable.z_1);
            }
        }else if(num == 2){
            if(twoFragment == null){
                twoFragment = new NongyeFragment();
                transaction.add(R.id.content, twoFragment, "2");
            }else{
                transaction.show(twoFragment);
                btn_faxian.setBackgroundResource(R.drawable.x_1);
                btn_xiaoxi.setBackgroundResource(R.drawable.s_1);
                btn_wo.setBackgroundResource(R.drawable.z_1);
            }
        }else if(num == 3){
            if(threeFragment == null){
                threeFragment = new HealthyMenuFragment();
                transaction.add(R.id.content, threeFragment, "3");
            }else{
                transaction.show(threeFragment);
                btn_faxian.setBackgroundResource(R.drawable.x_1);
                btn_haoyou.setBackgroundResource(R.drawable.n);
                btn_wo.setBackgroundResource(R.drawable.z_1);
            }
        }else if(num == 4){
            if(fourFragment == null){
                fourFragment = new KnowledgeFragment();
                transaction.add(R.id.content, fourFragment, "4");
            }else{
                transaction.show(fourFragment);
                btn_faxian.setBackgroundResource(R.drawable.x_1);
                btn_haoyou.setBackgroundResource(R.drawable.n);
                btn_xiaoxi.setBackgroundResource(R.drawable.s_1);
            }
        }
        // The commit is scheduled and applied later on the UI thread, not inside this call.
        transaction.commit();
    }

    private void into() {
        btn_haoyou.setBackgroundResource(R.drawable.n);
        btn_faxian.setBackgroundResource(R.drawable.x_1);
        btn_xiaoxi.setBackgroundResource(R.drawable.s_1);
        btn_wo.setBackgroundResource(R.drawable.z_1);
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN){
            // For example, a press at time t shows the hint. A press at t+1500 ends the app, while
            // a press at t+2500 shows the hint again and restarts the two seconds.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // After finish, System.exit ends the whole process, not just this screen.
                System.exit(0);
            } 
            // Returning true consumes the back press, so the default finish does not run on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    

}
