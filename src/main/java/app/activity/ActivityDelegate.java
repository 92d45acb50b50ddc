/*
 * Forwards an Android activity's lifecycle, input and result callbacks to whichever of two
 * reflectively loaded pages is current, starting on the start page and moving once to the game
 * page. attach() builds a fresh singleton bound to the activity, detaching the old instance's
 * pages first. initPages() then loads both pages and gives each a listener so it can replace the
 * activity's content view or request the switch. Every forwarding method dereferences currentPage,
 * so initPages() must run before any lifecycle call. The onCreate bundle is kept so creation can
 * be replayed on the game page.
 */
package app.activity;

import host.HostContext;
import host.HostView;
import host.PageListener;
import host.ViewCallback;

import core.AppContext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import page.GamePage;
import page.Page;
import page.StartPage;

public class ActivityDelegate {

    /**
     * Set true by initPages(), and set back to false whenever a host view or host context passed
     * in is itself an Android Context.
     */
    private boolean attached = false;
    private StartPage startPage;
    private GamePage gamePage;
    private Page currentPage;
    private Activity activity;
    /**
     * Held weakly so this delegate does not keep the host view alive; getHostView() may therefore
     * return null later.
     */
    private WeakReference<HostView> hostRef;
    /**
     * Singleton slot, replaced by a brand-new delegate on every attach() call.
     */
    private static ActivityDelegate instance;
    /**
     * Last bundle received in onCreate; switchToGame() hands it to the game page's onCreate so
     * both pages see the same saved state.
     */
    private Bundle savedState;
    private HostContext hostContext;

    private ActivityDelegate() {

    }

    /**
     * Does nothing when no activity is bound, which is the case for a delegate made by
     * getInstance() without attach().
     */
    private void setActivityView(View view) {
        Activity act = currentActivity();
        if (null != act) {
            act.setContentView(view);
        }
    }

    private Activity currentActivity() {
        if(null != this.activity)
            return this.activity;
        return null;
    }

    public static void applyView(ActivityDelegate delegate, View view) {
        delegate.setActivityView(view);
    }


    // Detaches the pages of the previous instance and starts a new one for the given activity
    public static void attach(Activity activity) {
        // After a switch startPage is null, so only the game page is detached; before a switch
        // both pages are.
        if(null != instance){
            if( null != instance.startPage ) {
                instance.startPage.onDetachedFromActivity();
            }
            if( null != instance.gamePage ) {
                instance.gamePage.onDetachedFromActivity();
            }
        }

        instance = new ActivityDelegate();
        instance.activity = activity;
        instance.initPages();
    }

    // Hands the activity over from the start page to the game page and replays its lifecycle
    private void switchToGame() {
        // Acts only while the start page is current; afterwards startPage is null and currentPage
        // is the game page, so repeated switch requests do nothing.
        if (getCurrentPage() == startPage) {
            // The start page is paused but not stopped or destroyed before it is dropped.
            currentPage.onPause(new ViewCallback<Object>() {
                @Override
                public Object call() {
                    return null;
                }
            });
            currentPage = gamePage;
            // Clearing startPage also turns off the start-page branches in onCreate() and the
            // detach step in attach().
            startPage = null;
            // Replays create, start, resume and window focus in the order Android would deliver
            // them, because the activity already went past these stages for the start page; each
            // uses a callback that returns null.
            currentPage.onCreate(savedState, new ViewCallback<Object>() {
                @Override
                public Object call() {
                    return null;
                }
            });
            currentPage.onStart( new ViewCallback<Object>() {
                @Override
                public Object call() {
                    return null;
                }
            });
            currentPage.onResume(new ViewCallback<Object>() {
                @Override
                public Object call() {
                    return null;
                }
            });
            currentPage.onWindowFocusChanged( true,new ViewCallback<Object>() {
                @Override
                public Object call() {
                    return null;
                }
            });
        }
    }


    public static void switchPageFor(ActivityDelegate delegate) {
        delegate.switchToGame();
    }

    private void setLayoutResource(int resId) {
        Activity act = currentActivity();
        if (null != act) {
            act.setContentView(resId);
        }
    }

    public static void setLayoutOf(ActivityDelegate delegate, int resId) {
        delegate.setLayoutResource(resId);
    }

    /**
     * Lazily makes a delegate with no activity and no pages; until attach() runs, getCurrentPage()
     * is null and any forwarding call throws NullPointerException.
     */
    public static ActivityDelegate getInstance() {
        if (null == instance) {
            instance = new ActivityDelegate();
        }
        return instance;
    }

    /**
     * Like the other forwarding methods, this passes the callback unchanged to the current page;
     * the boolean ones return the page's result as is.
     */
    public void onLowMemory(ViewCallback<Object> callback) {
        getCurrentPage().onLowMemory(callback);
    }

    public void onPointerCaptureChanged(boolean hasCapture, ViewCallback<Object> callback) {
        getCurrentPage().onPointerCaptureChanged( hasCapture,callback );
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, ViewCallback<Object> callback) {
        getCurrentPage().onRequestPermissionsResult(requestCode,permissions,grantResults, callback);
    }

    public Page getCurrentPage(){
        return currentPage;
    }

    /**
     * While the start page is current, the game page gets preOnCreateBeforeSuper before and
     * preOnCreate after the start page's onCreate, so it is prepared before any switch; once
     * switched, neither hook runs.
     */
    public void onCreate(Bundle savedInstanceState, ViewCallback<Object> callback) {
        this.savedState = savedInstanceState;
        if(null != this.gamePage && getCurrentPage() == this.startPage){
            this.gamePage.preOnCreateBeforeSuper(savedInstanceState);
        }
        getCurrentPage().onCreate(savedInstanceState,callback);
        if(null != this.gamePage && getCurrentPage() == this.startPage){
            this.gamePage.preOnCreate(savedInstanceState);
        }
    }

    public void onPause( ViewCallback<Object> callback) {
        getCurrentPage().onPause(callback);
    }

    public boolean dispatchTouchEvent(MotionEvent ev, ViewCallback<Boolean> callback) {
        return getCurrentPage().dispatchTouchEvent(ev, callback);
    }

    public void onStop(ViewCallback<Object> callback) {
        getCurrentPage().onStop(callback);
    }

    public  void onConfigurationChanged(@NonNull Configuration newConfig, ViewCallback<Object> callback) {
        getCurrentPage().onConfigurationChanged(newConfig,callback);
    }

    public void onSaveInstanceState(Bundle outState, ViewCallback<Object> callback) {
        getCurrentPage().onSaveInstanceState(outState, callback);
    }

    public boolean onTouchEvent(MotionEvent event, ViewCallback<Boolean> callback) {
        return getCurrentPage().onTouchEvent(event,callback);
    }

    // Loads the app's StartAct and GameAct pages by reflection; the start page is shown first
    public void initPages() {
        // Marked attached before loading, so the flag is already true if loading throws below.
        attached = true;
        // Class names come from AppContext's activity, not from this.activity; for package "com.x"
        // they are "com.x.StartAct" and "com.x.GameAct".
        String packageName = AppContext.getActivity().getPackageName();
        Page start= createPage(packageName + ".StartAct");
        Page game = createPage(packageName + ".GameAct" );
        // createPage only checks the cast to Page; a class that is a Page but not a StartPage or
        // GamePage throws ClassCastException here.
        this.startPage = (StartPage) start;
        this.gamePage = (GamePage) game;
        // A page that could not be loaded makes setup fail at once with a RuntimeException instead
        // of leaving a null page behind.
        if( null == this.startPage || null == this.gamePage) {
            throw new RuntimeException( "Act 页面模板加载异常，请联系平台开发" );
        }
        // Only the start page's listener can trigger the switch; the game page's onSwitchToGame
        // below is empty.
        startPage.setNotifyState(new PageListener() {
            @Override
            public void onViewChanged(View view){
                ActivityDelegate.applyView(ActivityDelegate.this, view);
            }

            @Override
            public void onSwitchToGame() { ActivityDelegate.switchPageFor(ActivityDelegate.this); }

            @Override
            public void onLayoutChanged(int layoutResId){
                ActivityDelegate.setLayoutOf(ActivityDelegate.this,layoutResId);
            }
        });
        gamePage.setNotifyState(new PageListener() {
            @Override
            public void onViewChanged(View view){
                ActivityDelegate.applyView(ActivityDelegate.this,view);
            }

            @Override
            public void onSwitchToGame(){}

            @Override
            public void onLayoutChanged(int layoutResId){
                ActivityDelegate.setLayoutOf(ActivityDelegate.this,layoutResId);
            }
        });
        // The start page is current first; preInit lets the game page set up while it is not yet
        // shown.
        this.currentPage = start;
        this.gamePage.preInit();
    }
    public void onTrimMemory(int level, ViewCallback<Object> callback) {
        getCurrentPage().onTrimMemory(level,callback);
    }

    public void onResume(ViewCallback<Object> callback) {
        getCurrentPage().onResume(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, ViewCallback<Object> callback) {
        getCurrentPage().onActivityResult(requestCode,resultCode,data, callback);
    }

    public void onStart(ViewCallback<Object> callback) {
        getCurrentPage().onStart(callback);
    }

    public void setHostView(HostView view){
        // A view that is also a Context clears the attached flag; other views leave it unchanged.
        if(view instanceof Context) attached = false;
        this.hostRef = new WeakReference<>(view);
    }

    public boolean onGenericMotionEvent(MotionEvent event, ViewCallback<Boolean> callback) {
        return getCurrentPage().onGenericMotionEvent(event, callback);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, ViewCallback<Boolean> callback) {
        return getCurrentPage().onKeyUp(keyCode,event, callback);
    }

    public HostView getHostView(){
        // Null if no view was ever set or if the weakly held view has been collected.
        return null == this.hostRef ? null : this.hostRef.get();
    }

    public boolean isAttached() {
        return attached;
    }

    public void onDestroy(ViewCallback<Object> callback) {
        getCurrentPage().onDestroy(callback);
    }

    public HostContext getHostContext() {
        return hostContext;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, ViewCallback<Boolean> callback) {
        return getCurrentPage().onKeyDown(keyCode, event, callback);
    }

    public boolean dispatchKeyEvent( KeyEvent event, ViewCallback<Boolean> callback ){
        return getCurrentPage().dispatchKeyEvent(event, callback);
    }

    public void setHostContext(HostContext context) {
        // Same rule as setHostView: a Context argument clears the attached flag before the context
        // is stored.
        if (context instanceof Context) attached = false;
        this.hostContext = context;
    }

    public void onBackPressed( ViewCallback<Object> callback) {
        getCurrentPage().onBackPressed(callback);
    }

    public void onWindowFocusChanged(boolean hasFocus, ViewCallback<Object> callback) {
        getCurrentPage().onWindowFocusChanged(hasFocus, callback);
    }

    /**
     * The class needs an accessible no-argument constructor; a missing class, access failure,
     * failed instantiation or non-Page class prints the stack trace and returns null, but
     * exceptions thrown inside the constructor are not caught here.
     */
    public Page createPage(String className){
        Page page;
        try {
            page = (Page) Class.forName(className).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException e) {
            e.printStackTrace();
            page = null;
        }
        return page;
    }

    public void onNewIntent( Intent intent, ViewCallback<Object> callback ){
        getCurrentPage().onNewIntent(intent, callback);
    }

    public void onRestart( ViewCallback<Object> callback ){
        getCurrentPage().onRestart( callback );
    }

    public Activity getActivity() {
        return activity;
    }

    public void onRestoreInstanceState( Bundle savedInstanceState, ViewCallback<Object> callback ){
        getCurrentPage().onRestoreInstanceState(savedInstanceState, callback);
    }
}
