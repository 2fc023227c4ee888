package fps;

import android.os.SystemClock;

import java.util.LinkedList;

/**
 * The class to control the fps
 *
 */
public class Fps {
	// The base FPS
	public static final float BASE_FPS = 60.0f;

	// The sec per frame when the FPS is 60
	public static final float BASE_SPF = 1.0f / BASE_FPS;

	// The number of samples for the average
	private static final short SAMPLE_NUM = 5;
	
	// The instance of this class
	private static Fps m_instance;

	// The previous time of being called.
	private long m_prevTime;
	// Elapsed time
	private long m_elapsedTime;
	// Current FPS
	private float m_fps;
	// Seconds Per Frame
	private float m_spf;
	// Target of FPS
	private float m_targetFps;
	// Target of SPF ( Sec / Frame )
	private float m_targetSpf;
	// The conversion rate to convert a target fps to BASE_FPS
	private float m_rate;
	// The sum of elapsed time in SAMPLE_NUM frames
	private long m_sumTime;

	/**
	 * The list always holds SAMPLE_NUM entries, since each add is paired with a poll, which keeps
	 * m_sumTime equal to the sum of the last five frame times.
	 */
	private LinkedList<Long> m_elapsedTimeList = new LinkedList<>();


	/**
	 * Get the instance of this class.
	 *
	 * @return the instance
	 */
	public static Fps GetInstance() {
		if (m_instance == null) {
			m_instance = new Fps();
		}

		return m_instance;
	}


	/**
	 * Calculate the current FPS and initiates the previous tiem.
	 *
	 */
	public void CalcFps() {
		// m_prevTime starts at 0, so the first call records the whole uptime as one frame, and the
		// average stays skewed until that sample leaves the window five calls later.
		long nowTime = SystemClock.uptimeMillis();
		
		m_elapsedTime = nowTime - m_prevTime;
		
		m_prevTime = nowTime;
		m_sumTime += m_elapsedTime;
		
		m_elapsedTimeList.add(m_elapsedTime);
		m_sumTime -= m_elapsedTimeList.poll().longValue();
		
		// This is integer division, so an average below 1 ms becomes 0 and is reported as 0 fps;
		// for example frame times summing to 80 ms give 16 ms and 62.5 fps.
		long average = m_sumTime / SAMPLE_NUM;
		
		if (0L != average) {
			m_fps = 1000.0f / average;
		} else {
			m_fps = 0.0f;
		}


		// When m_fps is 0 this gives positive infinity, because float division by zero does not
		// throw.
		m_spf = 1.0f / m_fps;
	}
	

	/**
	 * Get the current FPS
	 *
	 * @return the current FPS
	 */
	public float GetFps() {
		return m_fps;
	}


	/**
	 * Get Seconds Per Frame
	 *
	 * @return Seconds Per Frame
	 */
	public float GetSpf() {
		return m_spf;
	}


	/**
	 * The elapsed time from the previous time of being called.
	 *
	 * @return the elpased time
	 */
	public long GetElapsedTime() {
		return m_elapsedTime;
	}


	/**
	 * Get the target FPS
	 *
	 * @return the target FPS
	 */
	public float GetTargetFps() {
		return m_targetFps;
	}


	/**
	 * Get the Target Seconds Per Frame
	 *
	 * @return the Target Seconds Per Frame
	 */
	public float GetTargetSpf() {
		return m_targetSpf;
	}


	/**
	 * Get the rate to base fps
	 *
	 * @return the rate to base fps
	 */
	public float GetRate() {
		return m_rate;
	}


	/**
	 * Get frames per seconds
	 *
	 * @param sec time of second
	 * @return  frames
	 */
	public float GetFrameFromSec(float sec) {
		return m_targetFps * sec;
	}


	/**
	 * Get frames per seconds
	 *
	 * @param fps the base frames per second
	 * @param sec the time of seconds
	 * @return frames
	 */
	public static float GetFrameFromSec(int fps, float sec) {
		return fps * sec;
	}
	

	/**
	 * Get seconds per frames
	 *
	 * @param frame the time of the frames
	 * @return seconds per frames
	 */
	public float GetSecFromFrame(float frame) {
		return frame / m_targetFps;
	}


	public static float GetSecFromFrame(int fps, float frame) {
		return frame / fps;
	}


	/**
	 * Set the target fps
	 *
	 * @param fps the target frames per second
	 */
	public void SetTargetFps(float fps) {
		m_targetFps = fps;
		// A zero fps makes both values infinite rather than throwing; for example 30 fps gives
		// 1/30 s per frame and a rate of 2 relative to 60.
		m_targetSpf = 1.0f / fps;
		m_rate = BASE_FPS / fps;
	}


	/**
	 * The Constructor
	 *
	 */
	private Fps() {
		m_prevTime = 0L;
		m_elapsedTime = 0L;
		m_fps = 0.0f;
		m_sumTime = 0L;

		// Pre-filling the window with zeros means poll never returns null in CalcFps.
		for (int i = 0 ; i < SAMPLE_NUM ; i++) {
			m_elapsedTimeList.add(0L);
		}
	}
}

/* End of File */
