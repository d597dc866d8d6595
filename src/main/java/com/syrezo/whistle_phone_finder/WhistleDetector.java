/*
 * Each pass of run reads one FRAME of samples, and isWhistle judges it by loudness, by the
 * frequency of the strongest bin after an FFT and by the energy near that bin. HOLD qualifying
 * frames in a row fire the listener and reset the count, so a held whistle fires about every 232
 * ms.
 */
package com.syrezo.whistle_phone_finder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Reads the microphone on a thread of its own and tells the listener when it hears a whistle: a
 * near-pure tone between 800 Hz and 5 kHz, loud enough for the sensitivity, held for a moment.
 */
public class WhistleDetector extends Thread
{
	static final int RATE = 44100; // the one rate every device records at
	static final int FRAME = 1024;
	// Loudness (RMS) a frame needs, by sensitivity index: 0 "Very High" to 3 "Low".
	static final int[] LOUDNESS = {300, 1000, 2000, 4000};
	// Frames in a row, about a quarter of a second, that make a whistle.
	static final int HOLD = 10;
	// Share of the frame's energy that the strongest tone must carry.
	static final double PURITY = 0.5;

	OnSignalsDetectedListener listener;
	AudioRecord recorder;
	volatile int sensitivity;
	volatile boolean listening = true;

	public WhistleDetector(OnSignalsDetectedListener lst, int sens)
	{
		listener = lst;
		sensitivity = sens;
		int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// The buffer is at least FRAME*2 bytes, which is one full frame of 16-bit samples.
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(size, FRAME * 2));
	}

	@Override
	public void run()
	{
		short[] frame = new short[FRAME];
		int held = 0;
		recorder.startRecording();
		while (listening)
		{
			// A short or failed read is skipped and leaves the count unchanged.
			if (recorder.read(frame, 0, FRAME) < FRAME)
			{
				continue;
			}
			held = isWhistle(frame) ? held + 1 : 0;
			if (held == HOLD)
			{
				held = 0;
				listener.onWhistleDetected();
			}
		}
		recorder.stop();
		recorder.release();
	}

	boolean isWhistle(short[] frame)
	{
		double[] re = new double[FRAME];
		double[] im = new double[FRAME];
		double sum = 0;
		for (int i = 0; i < FRAME; i++)
		{
			sum += (double) frame[i] * frame[i];
			// Hann window, so a tone between two bins stays within a few of them.
			re[i] = frame[i] * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / FRAME));
		}
		// RMS of the raw, unwindowed samples: a sine of amplitude 12000 gives about 8485.
		if (Math.sqrt(sum / FRAME) < LOUDNESS[sensitivity])
		{
			return false;
		}
		fft(re, im);
		double total = 0;
		int peak = 1;
		// Bin 0 is left out, so a DC offset adds nothing to the total; each bin is 44100/1024 Hz
		// wide, about 43.07 Hz.
		for (int k = 1; k < FRAME / 2; k++)
		{
			re[k] = re[k] * re[k] + im[k] * im[k];
			total += re[k];
			if (re[k] > re[peak])
			{
				peak = k;
			}
		}
		double hz = peak * (double) RATE / FRAME;
		// A 2000 Hz tone peaks at bin 46 (1981 Hz). The band keeps only peaks 19 to 116, so peak-2
		// and peak+2 below always fall on bins already turned into power.
		if (hz < 800 || hz > 5000)
		{
			return false;
		}
		double near = 0;
		for (int k = peak - 2; k <= peak + 2; k++)
		{
			near += re[k];
		}
		return near >= PURITY * total;
	}

	// In-place radix-2 FFT; the length is a power of two.
	static void fft(double[] re, double[] im)
	{
		int n = re.length;
		for (int i = 1, j = 0; i < n; i++)
		{
			// Advances j to the bit reversal of i by clearing set bits from the top and then
			// setting the first clear one; with n=8, going from i=3 gives j=6.
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1)
			{
				j ^= bit;
			}
			j ^= bit;
			if (i < j)
			{
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1)
		{
			for (int k = 0; k < len / 2; k++)
			{
				double wr = Math.cos(-2 * Math.PI * k / len), wi = Math.sin(-2 * Math.PI * k / len);
				for (int i = 0; i < n; i += len)
				{
					int a = i + k, b = a + len / 2;
					double xr = re[b] * wr - im[b] * wi, xi = re[b] * wi + im[b] * wr;
					re[b] = re[a] - xr; im[b] = im[a] - xi;
					re[a] += xr; im[a] += xi;
				}
			}
		}
	}
}
