/*
 * Microphone recorder that captures 16-bit mono PCM on a background thread and folds each buffer's
 * largest absolute sample into an atomic peak. getPeak reads the peak and resets it. start
 * rebuilds the AudioRecord when it is uninitialized and is a no-op while recording. stop clears
 * the flag, joins the thread and then stops the record, so reads never overlap the stop.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.concurrent.atomic.AtomicInteger;

/** Records the microphone on its own thread and keeps the peak amplitude of what it reads. */
public class AudioRecorder
{
    /**
     * 8000 Hz, the sample rate used for both the buffer size and the record.
     */
    private static final int SAMPLE_RATE = 8000;

    public AudioRecord audioRecord;

    private volatile boolean recording;

    private final AtomicInteger peak = new AtomicInteger();

    private Thread thread;

    public static boolean hasMicrophone(Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public void start()
    {
        // The minimum size is in bytes, and the same number is used later as the sample count of
        // the read buffer.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A record made before the permission was granted never initializes: it is made anew.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
        {
            if (audioRecord != null)
            {
                // Frees the old record's native resources before it is replaced.
                audioRecord.release();
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        }
        // Without the permission the record can't start.
        if (recording || audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
        {
            return;
        }
        audioRecord.startRecording();
        // Set before the thread starts, so its loop is entered.
        recording = true;
        thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final short[] buffer = new short[bufferSize];
                while (recording)
                {
                    // Blocks until samples arrive; a negative error result skips the loop below
                    // and leaves max at 0.
                    final int read = audioRecord.read(buffer, 0, buffer.length);
                    int max = 0;
                    for (int i = 0; i < read; i++)
                    {
                        // The short is widened to int before Math.abs, so -32768 gives 32768
                        // without overflow.
                        max = Math.max(max, Math.abs(buffer[i]));
                    }
                    // Keeps the largest value since the last getPeak, however many reads happen
                    // between calls.
                    peak.accumulateAndGet(max, Math::max);
                }
            }
        });
        thread.start();
    }

    public void stop()
    {
        if (recording)
        {
            recording = false;
            try
            {
                // Waits for the current read to return, so audioRecord.stop is never called while
                // a read is running.
                thread.join();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag; the record is still stopped below.
                Thread.currentThread().interrupt();
            }
            audioRecord.stop();
        }
    }

    /** The highest amplitude read since the last call. */
    public int getPeak()
    {
        // Resets to 0, so a second call with no reads in between returns 0.
        return peak.getAndSet(0);
    }
}
