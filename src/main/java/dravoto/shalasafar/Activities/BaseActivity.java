/*
 * Base for the app's screens. It sets the secure window flag, turns on vector resources and
 * initialises SharedPref during creation. After creation it applies the font size to the whole
 * view tree. setActionBar installs a toolbar and switches the home button and title on or off
 * together.
 */
package dravoto.shalasafar.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

public abstract class BaseActivity extends AppCompatActivity {


    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // SharedPref is initialised here so subclasses can read it right after super.onCreate
        // returns.
        SharedPref.init(this);


    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs in onPostCreate, after the subclass's onCreate has set the content view, so
        // the full layout exists when font sizes are applied.
        CommanFuncation.applyfontSize(this,findViewById(android.R.id.content).getRootView());
    }

    @SuppressLint("RestrictedApi")
    public void setActionBar(Toolbar toolbar, boolean showHomeButton){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeButton);
        getSupportActionBar().setDisplayShowTitleEnabled(showHomeButton);
        getSupportActionBar().setHomeButtonEnabled(showHomeButton);
    }
}
