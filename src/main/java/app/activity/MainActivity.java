/*
 * Routes every lifecycle, state, result, memory and input callback of the activity through the
 * ActivityDelegate singleton. Each override wraps the matching Activity superclass call in a
 * ViewCallback and passes it, with the callback's arguments, to the delegate's method of the same
 * name. As a result, the default Activity behaviour runs only when, and as often as, the delegate
 * invokes call(). For the boolean callbacks the delegate's answer is what Android receives as the
 * handled flag. onCreate is the first callback Android delivers, and it registers the activity
 * with AppContext and attaches it to ActivityDelegate before the delegate sees any callback.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import core.AppContext;
import host.ViewCallback;

/**
 * The host activity. It attaches ActivityDelegate and hands every callback to the current page,
 * with the activity's own handling as the page's ViewCallback.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Registered before attach and before the delegate's onCreate, so both already run with
        // this activity set in AppContext.
        AppContext.setActivity(this);
        ActivityDelegate.attach(this);
        // Android throws SuperNotCalledException when an activity's onCreate returns without
        // Activity.onCreate having run, so the delegate has to invoke this callback during its
        // onCreate.
        ActivityDelegate.getInstance().onCreate(savedInstanceState, new ViewCallback<Object>() {
            @Override
            public Object call() {
                // The qualified MainActivity.super form is needed inside the anonymous class,
                // because a plain super would refer to the anonymous class's own superclass
                // instead of Activity; the parameters are final so this inner class can capture
                // them.
                MainActivity.super.onCreate(savedInstanceState);
                // Callbacks with nothing to return use Object as the result type, so call() just
                // returns null.
                return null;
            }
        });
    }

    @Override
    protected void onStart() {
        // The same superclass-call rule applies to onStart, onRestart, onResume, onPause, onStop
        // and onDestroy: each must reach Activity's own method through this callback or Android
        // raises SuperNotCalledException.
        ActivityDelegate.getInstance().onStart(new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onStart();
                return null;
            }
        });
    }

    @Override
    protected void onRestart() {
        ActivityDelegate.getInstance().onRestart(new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onRestart();
                return null;
            }
        });
    }

    @Override
    protected void onResume() {
        ActivityDelegate.getInstance().onResume(new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onResume();
                return null;
            }
        });
    }

    @Override
    protected void onPause() {
        ActivityDelegate.getInstance().onPause(new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onPause();
                return null;
            }
        });
    }

    @Override
    protected void onStop() {
        ActivityDelegate.getInstance().onStop(new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onStop();
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        ActivityDelegate.getInstance().onDestroy(new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onDestroy();
                return null;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // If the delegate never calls this, the view hierarchy state that
        // Activity.onSaveInstanceState writes into outState is not saved.
        ActivityDelegate.getInstance().onSaveInstanceState(outState, new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onSaveInstanceState(outState);
                return null;
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Likewise, Activity.onRestoreInstanceState restores the saved view state only if the
        // delegate calls this callback.
        ActivityDelegate.getInstance().onRestoreInstanceState(savedInstanceState, new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onRestoreInstanceState(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // setIntent is not called here, so getIntent keeps returning the earlier intent unless the
        // delegate or code it runs changes it.
        ActivityDelegate.getInstance().onNewIntent(intent, new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onNewIntent(intent);
                return null;
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        ActivityDelegate.getInstance().onActivityResult(requestCode, resultCode, data, new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onActivityResult(requestCode, resultCode, data);
                return null;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        ActivityDelegate.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return null;
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        ActivityDelegate.getInstance().onConfigurationChanged(newConfig, new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onConfigurationChanged(newConfig);
                return null;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        ActivityDelegate.getInstance().onWindowFocusChanged(hasFocus, new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onWindowFocusChanged(hasFocus);
                return null;
            }
        });
    }

    @Override
    public void onTrimMemory(final int level) {
        ActivityDelegate.getInstance().onTrimMemory(level, new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onTrimMemory(level);
                return null;
            }
        });
    }

    @Override
    public void onLowMemory() {
        ActivityDelegate.getInstance().onLowMemory(new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onLowMemory();
                return null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Activity.onBackPressed holds the default back handling, such as finishing the activity;
        // it happens only if the delegate calls back, so the delegate can consume the back press
        // by not doing so.
        ActivityDelegate.getInstance().onBackPressed(new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onBackPressed();
                return null;
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(final boolean hasCapture) {
        ActivityDelegate.getInstance().onPointerCaptureChanged(hasCapture, new ViewCallback<Object>() {
            @Override
            public Object call() {
                MainActivity.super.onPointerCaptureChanged(hasCapture);
                return null;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // The returned flag tells Android whether the event was consumed.
        // Activity.dispatchTouchEvent sends the event to the window and then calls onTouchEvent,
        // which is overridden below, so an unconsumed touch reaches the delegate twice: once here
        // and once through onTouchEvent.
        return ActivityDelegate.getInstance().dispatchTouchEvent(ev, new ViewCallback<Boolean>() {
            @Override
            public Boolean call() {
                // The superclass's boolean is autoboxed into the Boolean that call() returns to
                // the delegate.
                return MainActivity.super.dispatchTouchEvent(ev);
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return ActivityDelegate.getInstance().onTouchEvent(event, new ViewCallback<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.super.onTouchEvent(event);
            }
        });
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        return ActivityDelegate.getInstance().onGenericMotionEvent(event, new ViewCallback<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.super.onGenericMotionEvent(event);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Activity.dispatchKeyEvent hands an unconsumed key to the window and then to
        // KeyEvent.dispatch, which calls onKeyDown or onKeyUp on this activity, so the delegate
        // can see the same key here and again in those overrides.
        return ActivityDelegate.getInstance().dispatchKeyEvent(event, new ViewCallback<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.super.dispatchKeyEvent(event);
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return ActivityDelegate.getInstance().onKeyDown(keyCode, event, new ViewCallback<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.super.onKeyDown(keyCode, event);
            }
        });
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return ActivityDelegate.getInstance().onKeyUp(keyCode, event, new ViewCallback<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.super.onKeyUp(keyCode, event);
            }
        });
    }
}
