package com.evrevel.igl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.android.gms.internal.ads.MainThreadHandler;

/**
 * The GL view owns the renderer and forwards touch and key input to the GL thread via queueEvent.
 * It drives the IME and splash screen through sHandler. The static field holds the most recently
 * initialised view.
 */
public class iglGLSurfaceView extends GLSurfaceView {

    public static iglGLSurfaceView m_iglGLSurfaceView;
    public static ImeTextWatcher s_iglTextInputWraper;
    public KeyboardEditText m_iglEditText;

    /**
     * Message codes for sHandler. The static methods below only post messages and never touch
     * views directly.
     */
    private final static int HANDLER_OPEN_IME_KEYBOARD           = 2;   // Open the IME keyboard
    private final static int HANDLER_CLOSE_IME_KEYBOARD          = 3;   // Close the IME keyboard
    private final static int HANDLER_HIDE_SPLASH_SCREEN          = 4;   // Hide the splash screen
    private final static int HANDLER_UPDATE_IME_KEYBOARD         = 5;   //  Update the iGL keyboard to the correct status

    /**
     * Filter codes sit in the upper 16 bits, e.g. 0x0400 << 16 is 0x04000000. They are matched
     * exactly, so 0x0300 is a code of its own, and any extra bits fall to the default case.
     */
    private final static int KEYBOARD_FILTER_FRIENDS_CODE        = 0x0400 << 16;  // Filter for invite friends code
    private final static int KEYBOARD_FILTER_USERNAME            = 0x0100 << 16;  // Filter for username
    private final static int KEYBOARD_FILTER_GMAIL               = 0x0200 << 16;  // Filter for gmail
    private final static int KEYBOARD_FILTER_KNIGHTS_CUSTOM      = 0x0300 << 16;  // Filter for knights custom

    public iglRenderer m_iglRenderer;
    public int m_inputType;
    public View m_splashScreen;

    private static Handler sHandler;

    public iglGLSurfaceView(Context context) {
        super(context);
        // Requests an OpenGL ES 2.0 context. This must come before setRenderer, which
        // setiglRenderer calls.
        this.setEGLContextClientVersion(2);
        this.initView();
    }

    public iglGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setEGLContextClientVersion(2);
        this.initView();
    }

    /**
     * This is called immediately before a surface is being destroyed. After
     * returning from this call, you should no longer try to access this
     * surface. This notification happens before the surface is destroyed.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface will be destroyed when we return
        super.surfaceDestroyed(holder);
        this.m_iglRenderer.onSurfaceDestroyed();
        iglActivity.m_activity.runOnGLThread(new IglDispatchRunnable(28));
    }

    public void initView()
    {
        this.setFocusableInTouchMode(true); // make sure GLSurfaceview can get the key down / back button events from the system
        m_iglGLSurfaceView = this;

        s_iglTextInputWraper = new ImeTextWatcher(this);
        // sHandler is static and replaced by each new view, so every message goes to the latest
        // view's handler.
        sHandler = new MainThreadHandler(this, 1);
    }

    public void handleBackButton() {
        queueEvent( new GameEventTask( this, 2 ) );
    }

    public static void openIMEKeyboard(int inputMax, int capitals, String placeholder)
    {
        Message msg = new Message();
        msg.what = HANDLER_OPEN_IME_KEYBOARD;

        // ResultHolder fields carry other values here: statusCode carries inputMax and retryCount
        // carries capitals.
        ResultHolder holder = new ResultHolder();
        holder.statusCode = inputMax;
        holder.retryCount = capitals;
        holder.message = placeholder;
        msg.obj = holder;
        sHandler.sendMessage(msg);
    }

    public static void closeIMEKeyboard()
    {
        Message msg = new Message();
        msg.what = HANDLER_CLOSE_IME_KEYBOARD;
        sHandler.sendMessage(msg);

        //  Immediately switch back to immersive mode
        iglActivity.triggerImmersiveRunnable();
    }

    public static void updateIMEKeyboard(int retryCount, String message)
    {
        Message msg = new Message();
        msg.what = HANDLER_UPDATE_IME_KEYBOARD;

        ResultHolder holder = new ResultHolder();
        holder.retryCount = retryCount;
        holder.message = message;
        msg.obj = holder;
        sHandler.sendMessage(msg);
    }
    public static void hideSplashScreen()
    {
        Message msg = new Message();
        msg.what = HANDLER_HIDE_SPLASH_SCREEN;
        sHandler.sendMessage(msg);
    }

    public static InputFilter[] buildFilterArray(int maxLength, int filters)
    {
        // A maxLength of 0 means no length limit. Otherwise a LengthFilter follows the character
        // filter, so characters are filtered before length is enforced.
        if(maxLength == 0)
        {
            switch (filters) {
                case KEYBOARD_FILTER_FRIENDS_CODE:
                    return new InputFilter[]{new CodeInputFilter(0)};
                case KEYBOARD_FILTER_KNIGHTS_CUSTOM:
                    return new InputFilter[]{new CodeInputFilter(1)};
                case KEYBOARD_FILTER_GMAIL:
                    return new InputFilter[]{new LoginFilter.UsernameFilterGMail()};
                case KEYBOARD_FILTER_USERNAME:
                    return new InputFilter[]{new LoginFilter.UsernameFilterGeneric()};
                default:
                    return new InputFilter[0];
            }
        } else {
            switch (filters) {
                case KEYBOARD_FILTER_FRIENDS_CODE:
                    return new InputFilter[]{new CodeInputFilter(0), new InputFilter.LengthFilter(maxLength)};
                case KEYBOARD_FILTER_KNIGHTS_CUSTOM:
                    return new InputFilter[]{new CodeInputFilter(1), new InputFilter.LengthFilter(maxLength)};
                case KEYBOARD_FILTER_GMAIL:
                    return new InputFilter[]{new LoginFilter.UsernameFilterGMail(), new InputFilter.LengthFilter(maxLength)};
                case KEYBOARD_FILTER_USERNAME:
                    return new InputFilter[]{new LoginFilter.UsernameFilterGeneric(), new InputFilter.LengthFilter(maxLength)};
                default:
                    return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh) {
        // Before full load, only the reported size goes to checkForXHD. Afterwards the view size
        // is ignored in favour of the display's real size, including system bars, with the longer
        // side first: 1080x2400 gives w=2400, h=1080.
        if (iglActivity.m_activity.app_fully_loaded) {
                    if (!this.isInEditMode()) {
                            Point size = new Point();
                            this.getDisplay().getRealSize(size);
                            int screenWidth = size.x;
                            int screenHeight = size.y;
                            // The larger side becomes the width, the smaller one the height
                            w = (screenWidth > screenHeight) ? screenWidth : screenHeight;
                            // With equal sides, h takes screenHeight, so a square display stays
                            // square.
                            h = (screenWidth == w) ? screenHeight : screenWidth;
                        m_iglRenderer.surfaceWidth = w;
                        m_iglRenderer.surfaceHeight = h;
                        iglActivity.m_activity.onSizeChanged(w, h);
                    }
        } else {
            iglActivity.m_activity.checkForXHD(w, h);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (iglActivity.m_activity.app_fully_loaded) {
                // The renderer resumes only while the activity has window focus. super.onResume
                // has already run either way.
                if( ( (iglActivity)this.getContext() ).getHasFocus() ) {
                this.m_iglRenderer.onResume();
                iglActivity.m_activity.runOnGLThread(new RendererRunnable(2));
            }
        }
    }

    @Override
    public void onPause() {
        // The renderer is paused before super.onPause, the reverse of onResume, where it resumes
        // after super.onResume.
        if( iglActivity.m_activity.app_fully_loaded ) {
            this.m_iglRenderer.onPause();

            iglActivity.m_activity.runOnGLThread(new RendererRunnable(1));
        }

        super.onPause();
    }

    /**
     * This is called immediately before a surface is being destroyed. After
     * returning from this call, you should no longer try to access this
     * surface.
     */
    public void onDestroy() {
        // View has no onDestroy, so nothing calls this automatically and the owner must.
        this.m_iglRenderer.onDestroy();
        iglActivity.m_activity.runOnGLThread(new RendererRunnable(3));
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        // Ignore touches while user interaction is disabled
        if( !iglActivity.m_activity.userInteractionEnabled )
        {
            return true;
        }

        // prevent from double tap (on multi-touch)
        if( !iglActivity.m_activity.multipleTouchEnabled && (event.getPointerCount() > 1 ) &&
                ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_POINTER_UP) &&
                ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP) )
        {
            // Up actions pass even with several pointers down, so a touch begun before a second
            // finger still gets its end event.
            return true;
        }

        // Get all event information from MotionEvent
        int count = event.getPointerCount();
        // Pointers are stored in index order. MOVE and CANCEL send all of them, while the other
        // actions send one pointer.
        int[] touchIds = new int[count];
        float[] xValues = new float[count];
        float[] yValues = new float[count];

        for( int i = 0; i < count; ++i )
        {
            touchIds[i] = event.getPointerId(i);
            xValues[i] = event.getX(i);
            yValues[i] = event.getY(i);
        }

        // Masking strips the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
        final int action = ( event.getAction() & MotionEvent.ACTION_MASK );
        switch( action )
        {
            case MotionEvent.ACTION_CANCEL:
            {
                queueEvent( new DispatchArraysTask( this, touchIds, xValues, yValues, 1 ) );
            }
            break;

            case MotionEvent.ACTION_MOVE:
            {
                queueEvent( new DispatchArraysTask( this, touchIds, xValues, yValues, 0 ) );
            }
            break;

            case MotionEvent.ACTION_UP:
            {
                // Singular event
                int touchId = event.getPointerId( 0 );
                float xValue = xValues[0];
                float yValue = yValues[0];

                // Dispatch to the gl thread
                queueEvent( new DispatchFloatsTask( this, touchId, xValue, yValue, 3 ) );
            }
            break;

            case MotionEvent.ACTION_DOWN:
            {
                // Singular event
                int touchId = event.getPointerId( 0 );
                float xValue = xValues[0];
                float yValue = yValues[0];

                // Dispatch to the GL thread
                queueEvent( new DispatchFloatsTask( this, touchId, xValue, yValue, 1 ) );
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // Extract index and ID from intent, use it to determine point of contact
                final int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                // The shift leaves the pointer index. For example, action 0x0105 is POINTER_DOWN
                // (5) for pointer index 1.
                int touchId = event.getPointerId(pointerIndex);
                float xValue = event.getX( pointerIndex );
                float yValue = event.getY( pointerIndex );

                // Dispatch
                queueEvent( new DispatchFloatsTask( this, touchId, xValue, yValue, 0 ) );
            }
            break;

            case MotionEvent.ACTION_POINTER_UP:
            {
                // Extract index and ID from intent, use it to determine point of contact
                final int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                int touchId = event.getPointerId( pointerIndex );
                float xValue = event.getX( pointerIndex );
                float yValue = event.getY( pointerIndex );

                // Dispatch
                queueEvent( new DispatchFloatsTask( this, touchId, xValue, yValue, 2 ) );
            }
            break;

            default:
            break;
        }

        return true;

    }

    public void onKeyboardClose(boolean clearText) {
        this.queueEvent(new RendererFlagRunnable(clearText));
    }

    public void updateText(String value) {
        this.queueEvent(new UiTask(value, 15)); // pass the new text to the GL thread
    }

    /**
     * Standard View method. Invoked when the Android framework detects that a key event has occurred.
     * The framework emits events for keys up, down, and multiple, and this override class forwards
     * the events to the super class after checking to see if the key event in question is the
     * menu button when long-pressed, in which case the event shall be ignored (and return true).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = super.onKeyDown(keyCode, event);

        // A long-pressed menu key is reported handled whatever super returned, though super still
        // receives it first.
        return (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) ? true : returnValue;
    }

    public KeyboardEditText getiglEditText()
    {
        return this.m_iglEditText;
    }

    public void setiglEditText( KeyboardEditText edit )
    {
        this.m_iglEditText = edit;
        // Listener, back-reference and focus are wired only when both the edit text and the
        // watcher exist. Passing null just clears the field.
        if (this.m_iglEditText != null && s_iglTextInputWraper != null) {
            this.m_iglEditText.setOnEditorActionListener(s_iglTextInputWraper);
            this.m_iglEditText.setiglGLSurfaceView(this);
            this.requestFocus();
        }
    }

    public void setiglRenderer( iglRenderer renderer )
    {
        this.m_iglRenderer = renderer;
        // GLSurfaceView allows setRenderer only once per view, so this setter must not be called
        // twice on the same view.
        this.setRenderer( this.m_iglRenderer );
    }

    public void setSplashScreen( View splashScreen )
    {
        this.m_splashScreen = splashScreen;
    }

    public void setSplashScreenVisibility( int visibility )
    {
        // setSplashScreen must have been called first. Any visibility value clears
        // m_blockSplashScreen.
        this.m_splashScreen.setVisibility(visibility);
        iglActivity.m_activity.m_blockSplashScreen = false;
    }

}
