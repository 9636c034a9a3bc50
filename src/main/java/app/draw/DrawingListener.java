/*
 * Declares four no-argument callbacks, begin, pause, resume and finish, that implementers receive.
 */
package app.draw;

public interface DrawingListener {
    void begin();

    void pause();

    void resume();

    void finish();
}
