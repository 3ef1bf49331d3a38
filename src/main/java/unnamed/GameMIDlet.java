package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: creates the GameView once, shows it full-screen and repaints it about every
 * 80 ms. Each paint is one frame.
 */
public final class GameMIDlet extends MIDlet implements Runnable {

    private GameView view;
    private boolean running;

    protected void startApp() {
        if (this.view == null) {
            this.view = new GameView();
            this.view.setFullScreenMode(true);
        }
        Display.getDisplay(this).setCurrent(this.view);
        if (!this.running) {
            this.running = true;
            new Thread(this).start();
        }
    }

    protected void pauseApp() {
        this.running = false;
    }

    protected void destroyApp(boolean unconditional) {
        this.running = false;
    }

    public void run() {
        while (this.running) {
            this.view.repaint();
            this.view.serviceRepaints();
            GameView.sleepMs(80);
        }
    }
}
