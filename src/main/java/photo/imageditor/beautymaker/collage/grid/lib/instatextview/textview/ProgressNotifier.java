package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

/**
 * A Runnable that notifies the seek bar's listener of its current position.
 */
class ProgressNotifier implements Runnable {

    final ShadowSeekBar bar;

    ProgressNotifier(ShadowSeekBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // pos is read when this runs, not when it was created, so the latest slot is reported.
        if (bar.listener != null) {
            bar.listener.onProgressChanged(bar.pos);
        }
    }

}
