/*
 * Builds one second of sine wave at Settings.toneHz, once, on construction, and loops it in a
 * static AudioTrack, so play and pause only start and hold that loop.
 */
package evridex.morseinstructor.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import evridex.morseinstructor.menu.Settings;

/**
 * Class responsible for generating and playing tone
 */

public class Beeper {
    AudioTrack audioTrack = null;

    public Beeper(){
        generateTone();
    }

    private void generateTone(){
        int SAMPLE_NUMBER = 8000;
        double frequencyHz = Settings.toneHz;
        double[] sample = new double[SAMPLE_NUMBER];
        int sampleRate = SAMPLE_NUMBER;
        byte generatedSound[] = new byte[2 * SAMPLE_NUMBER];

        for (int i = 0; i < sample.length; i++){
            // 8000 samples at 8000 Hz last one second, so an integer toneHz fits whole cycles and
            // the loop joins without a jump; at 1500 Hz a cycle spans about 5.33 samples.
            double angle = 2.0 * Math.PI * i / (sampleRate / frequencyHz);
            sample[i] = Math.sin(angle);
        }

        int idx = 0;
        for (double d : sample){
            short val = (short)(d * 32767);
            generatedSound[idx++] = (byte)(val & 0x00ff);
            generatedSound[idx++] = (byte)((val & 0xff00) >>> 8);
        }
       audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                                          AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                                          generatedSound.length, AudioTrack.MODE_STATIC);
        audioTrack.write(generatedSound, 0, generatedSound.length); //load sound into memory
        // Loop points count frames, not bytes, so the 16000-byte buffer is 8000 mono frames; -1
        // loops forever.
        audioTrack.setLoopPoints(0, generatedSound.length / 2, -1); //loop entire sound data
    }

    public void play(){
        audioTrack.play();
    }

    public void pause(){
        audioTrack.pause();
    }
}
