/*
 * Stand-in for the native game engine: the state that the engine would ask the Java side for,
 * set by a test or the start, and a record of what the Java side hands the engine. The shadows
 * beside this file answer each class's native methods from it. It plays no game.
 */
package engine;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Engine {
	/** Kinds of games-service requests in the queue. */
	public static final int LOGIN = 0, LOGOUT = 1, ACHIEVEMENTS = 2, ALL_LEADERBOARDS = 3,
			LEADERBOARD = 4, REPORT_ACHIEVEMENT = 5, INCREMENT_ACHIEVEMENT = 6, REPORT_SCORE = 7;

	/** Request bits for the next frame; ndkFlagGet gives them once. */
	public static int flags = 0;
	public static final ArrayDeque<Integer> soundEvents = new ArrayDeque<>();
	public static final ArrayDeque<Integer> bgmEvents = new ArrayDeque<>();
	public static final ArrayDeque<Integer> bgmPauseEvents = new ArrayDeque<>();
	public static int adHiddenFlag = 0;
	public static int dogType = -1;
	public static boolean upgradeBought = false;
	/** Games-service requests: kind, id, parameter. */
	public static final List<int[]> gamesQueue = new ArrayList<>();

	/** Each call that the Java side made: its name and arguments, separated by spaces. */
	public static final List<String> calls = new ArrayList<>();
	/** Pixels of the textures handed over, by texture number; the photo's under PHOTO. */
	public static final int PHOTO = -1;
	public static final Map<Integer, int[]> textures = new HashMap<>();

	private Engine() {
	}

	public static void reset() {
		flags = 0;
		soundEvents.clear();
		bgmEvents.clear();
		bgmPauseEvents.clear();
		adHiddenFlag = 0;
		dogType = -1;
		upgradeBought = false;
		gamesQueue.clear();
		calls.clear();
		textures.clear();
	}

	static int next(ArrayDeque<Integer> queue) {
		Integer value = queue.poll();
		return value == null ? -1 : value;
	}

	static int takeFlags() {
		int value = flags;
		flags = 0;
		return value;
	}

	static int isKind(int index, int kind) {
		return index < gamesQueue.size() && gamesQueue.get(index)[0] == kind ? 1 : 0;
	}

	static int gamesValue(int index, int field) {
		return index < gamesQueue.size() ? gamesQueue.get(index)[field] : -1;
	}

	static void record(String name, Object... args) {
		StringBuilder line = new StringBuilder(name);
		for (Object arg : args) {
			line.append(' ').append(arg);
		}
		calls.add(line.toString());
	}

	/** How many recorded calls start with the given text. */
	public static int count(String prefix) {
		int n = 0;
		for (String call : calls) {
			if (call.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}
}
