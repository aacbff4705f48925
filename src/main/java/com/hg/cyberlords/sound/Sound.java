/*
 * Keeps all sound metadata in one flat int array, six ints per sound, read at soundId * 6 +
 * property: kind, group, resource, next, flags and priority. Setup runs in this order:
 * readSoundTable sizes the array and fills it through GameDesignSound, then init creates the queue
 * and the AndroidSound backend. Request bits, set through requestSound and requestSoundGroup,
 * decide which players loadSounds builds. play, stop and onSoundFinished drive playback. When a
 * loop or jingle finishes, the next track is chosen at random from the current background group.
 */
package com.hg.cyberlords.sound;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.game.GameDesignSound;
import com.hg.cyberlords.util.Util;
import com.hg.framework.FrameworkWrapper;

import java.io.DataInputStream;
import java.io.IOException;

public final class Sound {
   public static final int KIND_SFX = 0;
   public static final int KIND_LOOP = 1;
   public static final int KIND_JINGLE = 2;
   public static final int PROPERTY_KIND = 0;
   public static final int PROPERTY_GROUP = 1;
   public static final int PROPERTY_RESOURCE = 2;
   public static final int PROPERTY_NEXT = 3;
   public static final int PROPERTY_FLAGS = 4;
   public static final int PROPERTY_PRIORITY = 5;
   public static final int PROPERTY_COUNT = 6;
   public static final int NEXT_LOOP = 9999;
   public static final int NEXT_NONE = -1;
   public static final int FLAG_PREFETCH = 1;
   public static final int FLAG_REQUESTED = 2;
   public static final int FLAG_PAUSED = 4;
   public static final int FLAG_PLAYING = 8;
   public static final int FLAG_KEEPED = 16;
   public static final int FLAG_MUSIC = 16;
   public static final int FLAG_SOUND = 32;
   /**
    * 48 is FLAG_MUSIC (16) plus FLAG_SOUND (32), and play tests for both bits together.
    */
   public static final int FLAG_SOUND_AND_MUSIC = 48;
   protected static int soundCount = 0;
   protected static int[] soundTable;
   protected static long[] soundTimeout;
   private static final int QUEUELENGTH = 20;
   private static final int QUEUE_MAX_PROPS = 2;
   private static final int QUEUE_SOUND_ID = 0;
   private static final int QUEUE_SOUND_TIMER = 1;
   private static final int QUEUE_MAX_TICKS_LIFE = 2;
   /**
    * Each row is {sound id, remaining ticks}. An id of -1 marks a free slot.
    */
   private static int[][] soundQueue;
   private static ISound soundEngine = null;
   private static int currentPackedSound = -1;
   private static int backgroundGroup = -1;
   private static int lastPlayingLoop = -1;
   /**
    * Holds the last sound passed to play. stop and stopAll reset it to -1 whatever sound is being
    * stopped.
    */
   private static int playingSound = -1;
   private static int playingGroup = -1;
   private static DataInputStream psIn = null;
   private static long frameTimeout = -1L;

   public static final void readSoundTable() {
      soundCount = 38;
      // 38 sounds at six properties each give 228 ints, all starting at 0, so every flag bit
      // starts cleared.
      soundTable = new int[soundCount * PROPERTY_COUNT];
      soundTimeout = new long[soundCount];
      GameDesignSound.setSounds();
   }

   /**
    * Clears only the playing and paused bits and keeps prefetch, request and kept bits.
    */
   public static final void removePlayingFlags() {
      if (soundTable != null) {
         for(int i = 0; i < soundCount; ++i) {
            soundTable[i * PROPERTY_COUNT + PROPERTY_FLAGS] &= ~FLAG_PLAYING;
            soundTable[i * PROPERTY_COUNT + PROPERTY_FLAGS] &= ~FLAG_PAUSED;
         }
      }

   }

   public static void setSound(int soundID, int kind, int resource, int group) {
      soundTable[soundID * PROPERTY_COUNT + PROPERTY_KIND] = kind;
      soundTable[soundID * PROPERTY_COUNT + PROPERTY_RESOURCE] = resource;
      soundTable[soundID * PROPERTY_COUNT + PROPERTY_GROUP] = group;
      // Next defaults to NEXT_NONE, so setSoundNext has to be called after setSound.
      soundTable[soundID * PROPERTY_COUNT + PROPERTY_NEXT] = NEXT_NONE;
      if (kind == KIND_LOOP) {
         // A loop kind never keeps its prefetch bit. requestSound therefore ignores it, and
         // AndroidSound.stop frees its player rather than rewinding it.
         setSoundPrefetch(soundID, false);
      }

   }

   public static void setSoundPrefetch(int soundID, boolean prefetch) {
      if (prefetch) {
         soundTable[soundID * PROPERTY_COUNT + PROPERTY_FLAGS] |= FLAG_PREFETCH;
      } else {
         soundTable[soundID * PROPERTY_COUNT + PROPERTY_FLAGS] &= ~FLAG_PREFETCH;
      }

   }

   public static void setSoundNext(int soundID, int next) {
      soundTable[soundID * PROPERTY_COUNT + PROPERTY_NEXT] = next;
   }

   public static void setSoundProperty(int soundID, int priority) {
      // Priority is compared in updateQueue, where a higher value wins.
      soundTable[soundID * PROPERTY_COUNT + PROPERTY_PRIORITY] = priority;
   }

   public static void init() {
      try {
         soundQueue = new int[QUEUELENGTH][QUEUE_MAX_PROPS];
         clearQueue();
         // If setup throws, soundEngine stays null, and the null-checked methods such as play,
         // stop and mute then do nothing.
         soundEngine = new AndroidSound();
         if (psIn != null) {
            psIn.close();
            psIn = null;
         }
      } catch (Throwable e) {
         HG.handleError(e, "Sound.init()");
      }

   }

   protected static int getSoundResource(int sound) throws IOException {
      // The value is used as the Android resource id given to MediaPlayer.create.
      return soundTable[sound * PROPERTY_COUNT + PROPERTY_RESOURCE];
   }

   public static boolean isSoundPlaying(int sound) {
      return (soundTable[sound * PROPERTY_COUNT + PROPERTY_FLAGS] & FLAG_PLAYING) > 0;
   }

   public static void setBackgroundLoopGroup(int groupID, boolean playFirst) {
      // Everything playing is stopped first, so a change of group never overlaps the old music.
      // Passing -1 clears the group and plays nothing.
      stopAll();
      System.out.println("==>>>> GROUP:" + groupID);
      backgroundGroup = groupID;
      if (groupID != -1 && playFirst) {
         playRandom(groupID);
      }

   }

   public static int getBackgroundLoopGroup() {
      return backgroundGroup;
   }

   public static void setBackgroundLoopGroup(int GroupID) {
      setBackgroundLoopGroup(GroupID, true);
   }

   public static int getLastPlayingLoop() {
      return lastPlayingLoop;
   }

   public static void setLastPlayingLoop(int loopID) {
      lastPlayingLoop = loopID;
   }

   public static int getPlayingSound() {
      return playingSound;
   }

   public static int getPlayingGroup() {
      return playingGroup;
   }

   public static void clearQueue() {
      for(int i = 0; i < QUEUELENGTH; ++i) {
         // Only the id column is reset. Timers are set again whenever an entry is used.
         soundQueue[i][QUEUE_SOUND_ID] = -1;
      }

   }

   public static void queueSound(int sound) {
      if (soundEngine != null) {
         // The sound plays at once rather than being added to soundQueue.
         play(sound);
      }

   }

   public static void updateQueue() {
      if (soundEngine != null) {
         int highestPrio = -1;
         int highestPrioID = -1;

         for(int i = 0; i < QUEUELENGTH; ++i) {
            if (soundQueue[i][QUEUE_SOUND_ID] >= 0) {
               soundQueue[i][QUEUE_SOUND_TIMER]--;
               // Each call takes one tick off the timer, and an entry is freed when its timer
               // passes 0. For example, a timer of 1 survives one call and is freed on the next.
               if (soundQueue[i][QUEUE_SOUND_TIMER] == -1) {
                  soundQueue[i][QUEUE_SOUND_ID] = -1;
               } else {
                  int prio = soundTable[i * PROPERTY_COUNT + PROPERTY_PRIORITY];
                  // The comparison is strict, so the earliest entry wins a tie. A priority of -1
                  // or lower never wins, since highestPrio starts at -1.
                  if (prio > highestPrio) {
                     highestPrio = prio;
                     highestPrioID = i;
                  }
               }
            }
         }

         if (highestPrio >= 0) {
            play(soundQueue[highestPrioID][QUEUE_SOUND_ID]);
            soundQueue[highestPrioID][QUEUE_SOUND_ID] = -1;
         }
      }

   }

   public static final void play(int sound) {
      try {
         if (soundEngine != null) {
            if ((soundTable[sound * PROPERTY_COUNT + PROPERTY_FLAGS] & 48) != 48) {
               if (soundTable[sound * PROPERTY_COUNT + PROPERTY_KIND] != KIND_SFX) {
                  HG.getOption(4, FrameworkWrapper.getActivity());
               }

               if (soundTable[sound * PROPERTY_COUNT + PROPERTY_KIND] == KIND_SFX) {
                  HG.getOption(5, FrameworkWrapper.getActivity());
               }
            }

            // A sound that already has the playing bit is not restarted or layered, so triggering
            // it again does nothing until stop clears the bit.
            if ((soundTable[sound * PROPERTY_COUNT + PROPERTY_FLAGS] & FLAG_PLAYING) > 0) {
               return;
            }

            // limit the number of simultaneously playing SFX
            if (soundTable[sound * PROPERTY_COUNT + PROPERTY_KIND] == KIND_SFX) {
               int voices = 0;
               int lowestPrioSound = -1;

               int i;
               for(i = 0; i < soundCount; ++i) {
                  if ((soundTable[i * PROPERTY_COUNT + PROPERTY_FLAGS] & FLAG_PLAYING) > 0 && soundTable[i * PROPERTY_COUNT + PROPERTY_KIND] == KIND_SFX) {
                     ++voices;
                     if (lowestPrioSound == -1 || soundTable[i * PROPERTY_COUNT + PROPERTY_PRIORITY] < soundTable[lowestPrioSound * PROPERTY_COUNT + PROPERTY_PRIORITY]) {
                        lowestPrioSound = i;
                     }
                  }
               }

               // When eight or more SFX are marked as playing, a new SFX is dropped. Loops and
               // jingles are not counted toward this limit.
               if (voices >= 8) {
                  return;
               }
            }

            // prefetch must come first, because AndroidSound.play returns without sound when the
            // slot holds no player.
            soundEngine.prefetch(sound);
            soundEngine.play(sound);
            if (psIn != null) {
               psIn.close();
               psIn = null;
            }

            // These are recorded even if the backend failed quietly, because the backend catches
            // its own errors.
            playingSound = sound;
            playingGroup = soundTable[sound * PROPERTY_COUNT + PROPERTY_GROUP];
         }

      } catch (Throwable e) {
         HG.handleError(e, "Sound.play(" + sound + ")");
      }
   }

   public static final void playRandom(int group) {
      int len = 0;
      int pos = 0;

      for(int i = 0; i < GameDesignSound.soundGroups.length; ++i) {
         // Each row of soundGroups holds a group id in column 0 followed by its sound ids. If
         // several rows carry the same group id, the last one is used.
         if (GameDesignSound.soundGroups[i][0] == group) {
            len = GameDesignSound.soundGroups[i].length - 1;
            pos = i;
         }
      }

      if (len > 0) {
         int rand = Util.random(len);
         // The pick is offset by one to step past the group id. For a row {3, 10, 11}, len is 2
         // and the sound chosen is 10 or 11.
         play(GameDesignSound.soundGroups[pos][rand + 1]);
         setLastPlayingLoop(GameDesignSound.soundGroups[pos][rand + 1]);
      } else {
         // Sound 2 is played if the group has no row or its row lists no sounds.
         play(2);
         setLastPlayingLoop(2);
      }

   }

   public static final void stop(int sound) {
      if (soundEngine != null) {
         soundEngine.stop(sound);
         playingSound = -1;
         playingGroup = -1;
      }

   }

   public static final void stopAll() {
      if (soundEngine != null) {
         for(int i = 0; i < soundCount; ++i) {
            // A sound is also stopped if its player is still sounding without the playing bit, so
            // stray players are caught as well.
            if ((soundTable[i * PROPERTY_COUNT + PROPERTY_FLAGS] & FLAG_PLAYING) > 0 || AndroidSound.sounds[i] != null && AndroidSound.sounds[i].isPlaying()) {
               soundEngine.stop(i);
            }
         }

         playingSound = -1;
         playingGroup = -1;
      }

   }

   public static final void mute() {
      try {
         if (soundEngine != null) {
            soundEngine.mute();
         }

      } catch (Throwable e) {
         HG.handleError(e, "Sound.mute()");
      }
   }

   public static final void resume() {
      try {
         if (soundEngine != null) {
            soundEngine.resume();
         }

      } catch (Throwable e) {
         HG.handleError(e, "Sound.resume()");
      }
   }

   public static void resetSoundRequests() {
      for(int i = 0; i < soundCount; ++i) {
         soundTable[i * PROPERTY_COUNT + PROPERTY_FLAGS] &= ~FLAG_REQUESTED;
      }

   }

   public static void requestSoundGroup(int soundGroup) {
      if (soundGroup >= 0) {
         for(int i = 0; i < soundCount; ++i) {
            if (soundTable[i * PROPERTY_COUNT + PROPERTY_GROUP] == soundGroup) {
               requestSound(i);
            }
         }
      }

   }

   public static void requestSound(int sound) {
      requestSound(sound, true);
   }

   public static void requestSound(int sound, boolean request) {
      if (sound >= 0 && sound < soundCount) {
         int[] flags = soundTable;
         int index = sound * PROPERTY_COUNT + PROPERTY_FLAGS;
         // Only sounds with the prefetch bit can be requested, so loop kinds are never built ahead
         // of time. An id outside 0 to soundCount-1 is ignored.
         if ((flags[index] & FLAG_PREFETCH) != 0) {
            if (request) {
               flags[index] |= FLAG_REQUESTED;
            } else {
               flags[index] &= ~FLAG_REQUESTED;
            }
         }
      }

   }

   public static void loadSounds() {
      try {
         // The backend frees players whose request bit is clear and builds the ones that are
         // requested.
         soundEngine.loadSounds();
         if (psIn != null) {
            psIn.close();
            psIn = null;
         }
      } catch (Throwable e) {
         HG.handleError(e, "loadSounds()");
      }

   }

   public static void updateOptions() {
      soundEngine.updateOptions();
   }

   public static void updateOptionsVolume(int channel, int volume) {
      soundEngine.updateOptionsVolume(channel, volume);
   }

   public static void updateVolume(int sound, float volume) {
      soundEngine.updateVolume(sound, volume);
   }

   protected static void onSoundFinished(int sound) {
      // Stopping first clears the playing bit. Without that, play would skip this id the next time
      // it is chosen.
      stop(sound);
      if (soundTable[sound * PROPERTY_COUNT + PROPERTY_KIND] == KIND_LOOP || soundTable[sound * PROPERTY_COUNT + PROPERTY_KIND] == KIND_JINGLE) {
         // A finished loop or jingle is followed by a random track from the current background
         // group, so background music keeps going.
         playRandom(getBackgroundLoopGroup());
      }

      if (soundTable[sound * PROPERTY_COUNT + PROPERTY_NEXT] != NEXT_NONE) {
         int next = soundTable[sound * PROPERTY_COUNT + PROPERTY_NEXT];
         int gid = soundTable[next * PROPERTY_COUNT + PROPERTY_GROUP];
         // When the chained sound is a loop, its group becomes the background group. Later random
         // picks then come from that group, e.g. a jingle followed by a loop in group 4 sets the
         // background to 4.
         if (soundTable[next * PROPERTY_COUNT + PROPERTY_KIND] == KIND_LOOP) {
            backgroundGroup = gid;
         }

         play(next);
      }

   }

   protected static byte[] getSoundData(int number) throws IOException {
      // Always returns null. Sound data comes from Android resources by id rather than from bytes.
      return null;
   }

   public static void updateSounds() {
   }
}
