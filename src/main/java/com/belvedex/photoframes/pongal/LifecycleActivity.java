/*
 * Lets other objects observe an activity's create, start, stop and destroy steps by registering
 * listeners on it. Each overridden lifecycle method first runs the platform's own handling and
 * then notifies every registered listener in registration order.
 */
package com.belvedex.photoframes.pongal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;

abstract class LifecycleActivity extends AppCompatActivity{
    private final ArrayList<LifecycleListener> listeners = new ArrayList<>();

    /**
     * Adding a listener that is already registered does nothing, so each listener receives each
     * event once.
     */
    public void addListener(LifecycleListener lifecycleListener) {
        if (!this.listeners.contains(lifecycleListener)) {
            this.listeners.add(lifecycleListener);
        }
    }

    public void removeListener(LifecycleListener lifecycleListener) {
        this.listeners.remove(lifecycleListener);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Listeners added in a subclass's onCreate after its super.onCreate call returns miss this
        // create callback. A listener that adds or removes listeners from inside a callback makes
        // the ArrayList iterator throw ConcurrentModificationException.
        Iterator<LifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onHostCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Iterator<LifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onHostDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Iterator<LifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onHostStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Iterator<LifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onHostStopped(this);
        }
    }

    public interface LifecycleListener {
        void onHostCreated(LifecycleActivity lifecycleActivity);

        void onHostDestroyed(LifecycleActivity lifecycleActivity);

        void onHostStarted(LifecycleActivity lifecycleActivity);

        void onHostStopped(LifecycleActivity lifecycleActivity);
    }

    /**
     * No-op implementation to extend when only some of the four callbacks are needed.
     */
    public static class EmptyLifecycleListener implements LifecycleListener {
        @Override
        public void onHostCreated(LifecycleActivity lifecycleActivity) {
        }

        @Override
        public void onHostDestroyed(LifecycleActivity lifecycleActivity) {
        }

        @Override
        public void onHostStarted(LifecycleActivity lifecycleActivity) {
        }

        @Override
        public void onHostStopped(LifecycleActivity lifecycleActivity) {
        }
    }
}
