/*
 * Lets other code follow this activity's lifecycle: each listener added is called after the
 * superclass's onStart, onStop and onDestroy, in the order it was added, until it is removed.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.crop;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * An activity that tells its task listeners when it starts, stops and is destroyed.
 */
public class CropActivity extends AppCompatActivity {

    private final ArrayList<TaskListener> listeners = new ArrayList<>();

    /**
     * Every method is empty, so a listener overrides only the events it needs.
     */
    public static class TaskListener {
        public void onActivityStarted(CropActivity activity) {
        }

        public void onActivityStopped(CropActivity activity) {
        }

        public void onActivityDestroyed(CropActivity activity) {
        }
    }

    public void addTaskListener(TaskListener listener) {
        listeners.add(listener);
    }

    public void removeTaskListener(TaskListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Iterates over a copy, so a listener may remove itself or add another from inside its
        // callback without breaking the loop.
        for (TaskListener listener : new ArrayList<>(listeners)) {
            listener.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (TaskListener listener : new ArrayList<>(listeners)) {
            listener.onActivityStopped(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (TaskListener listener : new ArrayList<>(listeners)) {
            listener.onActivityDestroyed(this);
        }
    }
}
