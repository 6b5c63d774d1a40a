package com.cmcm.gl.widget;

/**
 * Stand-in for the host GL view toolkit's 3-D object view (not part of this project): only the
 * page and lifecycle callbacks that Widget3d implements.
 */
public class GLObject3dView {

    public interface IObject3dView {
        void onPageBeginMoving();

        void onPageEndMoving();

        void onPageChange();

        void onResume();

        void onStop();

        void onStart();

        void onPause();

        void onDestroy();

        void onRemove();

        void onAttachedToWindow();

        void onDetachedFromWindow();
    }
}
