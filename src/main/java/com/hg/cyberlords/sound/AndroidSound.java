package com.hg.cyberlords.sound;

import android.media.MediaPlayer;

import com.hg.cyberlords.HG;
import com.hg.framework.FrameworkWrapper;
import com.hg.j2me.J2MEActivity;

/**
 * Plays each sound id through its own MediaPlayer. It shares Sound's table, where each id has a
 * row of 6 ints: kind, group, resource, next, flags and priority.
 */
public class AndroidSound implements ISound, MediaPlayer.OnCompletionListener {
   private static int numberOfSounds;
   public static MediaPlayer[] sounds;
   private static int bgm;
   private static int[] soundTable;
   public static int numberOfPlayedSFX;

   public AndroidSound() {
      soundTable = Sound.soundTable;
      // Table rows become player slots, e.g. 38 sounds give 228 ints and 38 players.
      numberOfSounds = soundTable.length / 6;
      sounds = new MediaPlayer[numberOfSounds];
   }

   public void updateOptionsVolume(int channel, int volume) {
   }

   public void updateOptions() {
   }

   public void prefetch(int soundId) {
      try {
         int flags = soundTable[soundId * 6 + 4];
         // Reuses an existing player. Rows whose flags word is -1 never get one.
         if (sounds[soundId] == null && flags != -1) {
            MediaPlayer sound = MediaPlayer.create(J2MEActivity.getInstance(), Sound.getSoundResource(soundId));
            sounds[soundId] = sound;

            try {
               // Looping stays off because MediaPlayer does not report completion while looping.
               // Sound.onSoundFinished relies on that callback to start the next loop.
               sound.setLooping(false);
            } catch (Throwable ignored) {
            }

            sound.setOnCompletionListener(this);
         }
      } catch (Throwable ignored) {
      }

   }

   public void play(int soundId) {
      try {
         MediaPlayer sound = sounds[soundId];
         if (sound == null) {
            return;
         }

         // Kinds 1 and 2 take option 4 and SFX takes option 5, e.g. 75 gives 0.75. An option of 0
         // or less leaves volume 0, but the player still starts.
         float vol = 0.0F;
         boolean music = soundTable[soundId * 6 + 0] == 1 || soundTable[soundId * 6 + 0] == 2;
         boolean sfx = soundTable[soundId * 6 + 0] == 0;
         if (music) {
            int volPercent = HG.getOption(4, FrameworkWrapper.getActivity());
            if (volPercent > 0) {
               vol = volPercent / 100.0F;
            }
         }

         if (sfx) {
            int volPercent = HG.getOption(5, FrameworkWrapper.getActivity());
            if (volPercent > 0) {
               vol = Math.max(vol, volPercent / 100.0F);
            }

            // Bit 16 marks an SFX player kept for reuse. Each SFX's first play adds to the count.
            // Once 12 are kept, all kept SFX players are released and the count restarts at 1 for
            // this sound.
            if ((soundTable[soundId * 6 + 4] & 16) == 0) {
               // after too many SFX players were created, release all kept SFX players
               if (numberOfPlayedSFX >= 12) {
                  for(int i = 0; i < sounds.length; ++i) {
                     if ((soundTable[i * 6 + 4] & 16) > 0 && soundTable[i * 6 + 0] == 0) {
                        this.stop(i);
                        // -17 is ~16 and clears only the kept bit.
                        soundTable[i * 6 + 4] &= -17;
                        if (sounds[i] != null) {
                           sounds[i].setOnCompletionListener(null);
                           sounds[i].release();
                           sounds[i] = null;
                        }
                     }
                  }

                  numberOfPlayedSFX = 0;
               }

               ++numberOfPlayedSFX;
               soundTable[soundId * 6 + 4] |= 16;
            }
         }

         if (sound != null) {
            sound.setVolume(vol, vol);
            sound.start();
            // Bit 8 is the playing mark. Sound.play skips ids that have it, and stop clears it.
            soundTable[soundId * 6 + 4] |= 8;
         }
      } catch (Throwable e) {
         HG.handleError(e, "JSR135Sound.PLAY" + soundId + "(#" + e + ")");
      }

   }

   public void stop(int soundId) {
      try {
         MediaPlayer sound = sounds[soundId];
         // The playing bit (-9 is ~8) is cleared before anything can throw. A missing or stopped
         // player therefore still ends up not marked as playing.
         soundTable[soundId * 6 + 4] &= -9;
         if (sound.isPlaying()) {
            sound.stop();
            // Without the prefetch bit, the player is released and the slot emptied, so the next
            // play builds it again. A prefetched player needs prepare before it can start again.
            if ((soundTable[soundId * 6 + 4] & 1) == 0) {
               try {
                  sound.setOnCompletionListener(null);
                  sound.release();
                  sounds[soundId] = null;
                  System.gc();
               } catch (Throwable e) {
                  HG.handleError(e, "JSR135Sound.stop(" + soundId + ")#close");
               }
            } else {
               try {
                  sound.prepare();
                  sound.seekTo(0);
               } catch (Exception ignored) {
               }
            }
         }
      } catch (Throwable ignored) {
      }

   }

   public void mute() {
      for(int soundId = 0; soundId < Sound.soundCount; ++soundId) {
         if (sounds[soundId] != null && sounds[soundId].isPlaying()) {
            sounds[soundId].pause();
            // Bit 4 records that mute paused this player, so resume restarts only those.
            soundTable[soundId * 6 + 4] |= 4;
         }
      }

   }

   public void resume() {
      for(int soundId = 0; soundId < Sound.soundCount; ++soundId) {
         if ((soundTable[soundId * 6 + 4] & 4) > 0 && sounds[soundId] != null) {
            // -5 is ~4 and clears the paused mark before restarting.
            soundTable[soundId * 6 + 4] &= -5;
            sounds[soundId].start();
         }
      }

   }

   public void loadSounds() {
      for(int i = 0; i < sounds.length; ++i) {
         // Bit 2 is the requested mark. Unrequested players are freed and requested ones without a
         // player are built.
         if ((soundTable[i * 6 + 4] & 2) == 0) {
            if (sounds[i] != null) {
               sounds[i].release();
            }

            sounds[i] = null;
         } else if ((soundTable[i * 6 + 4] & 2) > 0 && sounds[i] == null) {
            this.prefetch(i);
         }

         // Fills the last 5% of loading, e.g. i=19 of 38 gives 95+95/38 = 97.
         HG.updateLoadingProgress(95 + 5 * i / sounds.length);
      }

   }

   public void updateVolume(int soundId, float volume) {
      // Negative ids, missing players and players that are not playing are ignored.
      if (soundId >= 0 && sounds[soundId] != null && sounds[soundId].isPlaying()) {
         sounds[soundId].setVolume(volume, volume);
      }

   }

   public void onCompletion(MediaPlayer mediaPlayer) {
      try {
         int i;
         for(i = 0; i < Sound.soundCount; ++i) {
            // Maps the player back to its id. A player no longer in the array yields -1 and is
            // ignored.
            if (sounds[i] == mediaPlayer) {
               break;
            }
         }

         i = i == Sound.soundCount ? -1 : i;
         if (i != -1) {
            Sound.onSoundFinished(i);
         }
      } catch (Throwable e) {
         HG.handleError(e, "JSR135Sound.playerUpdate");
      }

   }
}
