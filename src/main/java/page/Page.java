/*
 * Base class for a page of the host activity. Each activity callback arrives with a ViewCallback
 * that runs the activity's own handling. A page overrides a callback to act before or after that
 * handling, and keeps the handling by calling super or the callback itself. The host gives the
 * page a PageListener through setNotifyState and takes it back through onDetachedFromActivity.
 */
package page;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import host.PageListener;
import host.ViewCallback;

/**
 * A page of the host activity. Each callback runs the activity's own handling and returns its
 * result, so a page that overrides nothing behaves like a plain activity.
 */
public abstract class Page {

    /**
     * Shows the page's view or layout and asks for the game; null once the page lost the activity.
     */
    protected PageListener pageListener;

    /**
     * Must come before onCreate, because GameAct.onCreate calls pageListener without a null check.
     */
    public void setNotifyState(PageListener listener) {
        this.pageListener = listener;
    }

    public void onDetachedFromActivity() {
        // Work that finishes later, such as StartAct's SDK callback, then sees null and does
        // nothing.
        this.pageListener = null;
    }

    public void onCreate(Bundle savedInstanceState, ViewCallback<Object> callback) {
        // An override that skips super and never calls the callback leaves the activity's own
        // handling undone.
        callback.call();
    }

    public void onStart(ViewCallback<Object> callback) {
        callback.call();
    }

    public void onRestart(ViewCallback<Object> callback) {
        callback.call();
    }

    public void onResume(ViewCallback<Object> callback) {
        callback.call();
    }

    public void onPause(ViewCallback<Object> callback) {
        callback.call();
    }

    public void onStop(ViewCallback<Object> callback) {
        callback.call();
    }

    public void onDestroy(ViewCallback<Object> callback) {
        callback.call();
    }

    public void onSaveInstanceState(Bundle outState, ViewCallback<Object> callback) {
        callback.call();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, ViewCallback<Object> callback) {
        callback.call();
    }

    public void onNewIntent(Intent intent, ViewCallback<Object> callback) {
        callback.call();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, ViewCallback<Object> callback) {
        callback.call();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, ViewCallback<Object> callback) {
        callback.call();
    }

    public void onConfigurationChanged(Configuration newConfig, ViewCallback<Object> callback) {
        callback.call();
    }

    public void onWindowFocusChanged(boolean hasFocus, ViewCallback<Object> callback) {
        callback.call();
    }

    public void onTrimMemory(int level, ViewCallback<Object> callback) {
        callback.call();
    }

    public void onLowMemory(ViewCallback<Object> callback) {
        callback.call();
    }

    public void onBackPressed(ViewCallback<Object> callback) {
        callback.call();
    }

    public void onPointerCaptureChanged(boolean hasCapture, ViewCallback<Object> callback) {
        callback.call();
    }

    public boolean dispatchTouchEvent(MotionEvent ev, ViewCallback<Boolean> callback) {
        // The callback's Boolean is unboxed here, so a null result throws NullPointerException.
        // Otherwise the result, whether the event was consumed, is passed back unchanged.
        return callback.call();
    }

    public boolean onTouchEvent(MotionEvent event, ViewCallback<Boolean> callback) {
        return callback.call();
    }

    public boolean onGenericMotionEvent(MotionEvent event, ViewCallback<Boolean> callback) {
        return callback.call();
    }

    public boolean dispatchKeyEvent(KeyEvent event, ViewCallback<Boolean> callback) {
        return callback.call();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, ViewCallback<Boolean> callback) {
        return callback.call();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, ViewCallback<Boolean> callback) {
        return callback.call();
    }
}
