/*
 * Sets up an EGL display, an OpenGL ES 2 context and a window surface on an encoder's input
 * Surface, then makes them current on the constructing thread, so GL drawing there becomes encoder
 * input frames. Each setup step throws a RuntimeException carrying the EGL error text if it fails.
 * After a frame is drawn, setPresentationTime stamps it and swapBuffers submits it. release tears
 * the EGL objects down.
 */
package co.torrolia.android.mediacodec.core.masher

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.opengl.GLUtils
import android.view.Surface

class EglCore(encoderInputSurface: Surface) {
    private val display: EGLDisplay
    private val surface: EGLSurface
    private val context: EGLContext

    init {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException(
                "eglDisplay == EGL14.EGL_NO_DISPLAY: " + GLUtils.getEGLErrorString(
                    EGL14.eglGetError()
                )
            )
        }
        val version = IntArray(2)
        // Writes the EGL major and minor version into the two slots of the same array.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw RuntimeException("eglInitialize(): " + GLUtils.getEGLErrorString(EGL14.eglGetError()))
        }
        // Asks for 8 bits per RGBA channel, ES 2 rendering and window-surface support, and only
        // the first matching config is kept.
        val attribList = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
            EGL14.EGL_NONE
        )

        val configs = arrayOfNulls<EGLConfig>(1)
        if (!EGL14.eglChooseConfig(
                display, attribList, 0, configs, 0,
                configs.size, IntArray(1), 0
            )
        ) {
            throw RuntimeException(GLUtils.getEGLErrorString(EGL14.eglGetError()))
        }
        var err = EGL14.eglGetError()
        if (err != EGL14.EGL_SUCCESS) {
            throw RuntimeException(GLUtils.getEGLErrorString(err))
        }
        val attribList2 = intArrayOf(
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        )
        // Shares with no other context and requests client version 2 to match the chosen config.
        context = EGL14.eglCreateContext(
            display,
            configs[0],
            EGL14.EGL_NO_CONTEXT,
            attribList2,
            0
        )
        err = EGL14.eglGetError()
        if (err != EGL14.EGL_SUCCESS) {
            throw RuntimeException(GLUtils.getEGLErrorString(err))
        }

        // create a window surface, and attach it to the Surface we received.
        val surfaceAttribs = intArrayOf(
            EGL14.EGL_NONE
        )
        surface = EGL14.eglCreateWindowSurface(
            display,
            configs[0],
            encoderInputSurface,
            surfaceAttribs,
            0
        )
        err = EGL14.eglGetError()
        if (err != EGL14.EGL_SUCCESS) {
            throw RuntimeException(GLUtils.getEGLErrorString(err))
        }
        // Binds the context to the calling thread, so GL calls and swapBuffers must then run on
        // this same thread.
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw RuntimeException("eglMakeCurrent(): " + GLUtils.getEGLErrorString(EGL14.eglGetError()))
        }
    }

    /**
     * Destroys the surface and the context before releasing this thread's binding and terminating
     * the display.
     */
    fun release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(display, surface)
            EGL14.eglDestroyContext(display, context)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(display)
        }
    }

    /**
     * The time is in nanoseconds and applies to the next swapBuffers, where it becomes that
     * frame's timestamp in the encoder.
     */
    fun setPresentationTime(timeNsec: Long) {
        EGLExt.eglPresentationTimeANDROID(display, surface, timeNsec)
    }

    fun swapBuffers() {
        EGL14.eglSwapBuffers(display, surface)
    }
}
