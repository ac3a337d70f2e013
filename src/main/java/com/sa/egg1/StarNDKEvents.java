/*
 * Passes each touch to the engine as action and coordinates, and each key except Back as action
 * and key code. Both are consumed.
 */
package com.sa.egg1;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards the surface's touches and keys to the engine. Back is left unconsumed, so that the
 * activity's onBackPressed hands it to the engine as TouchBack.
 */
public class StarNDKEvents implements View.OnKeyListener, View.OnTouchListener {
    private final StarNDKEngine m_Engine;

    public StarNDKEvents(Activity activity, StarNDKActivity starActivity, StarNDKEngine engine) {
        m_Engine = engine;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction is passed unmasked, so for multi-touch events it also carries the pointer
        // index bits.
        m_Engine.TouchInput(event.getAction(), event.getX(), event.getY());
        // Returning true consumes the touch, so the surface keeps receiving the rest of the
        // gesture.
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        m_Engine.KeyInput(event.getAction(), keyCode);
        return true;
    }
}
