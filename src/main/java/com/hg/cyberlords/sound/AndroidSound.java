/*
 * Plays the game's sounds through Android MediaPlayer, with at most one player per sound id and
 * each player created only when needed. Sound.play calls prefetch and then play. play sets the
 * volume from the user options and sets the playing bit. stop clears that bit and either frees the
 * player or rewinds it, depending on the prefetch bit. The flag array is the same array object as
 * Sound.soundTable, so a bit changed by either class is seen by both. When a player finishes, its
 * id is found again and passed to Sound.onSoundFinished.
 */
package com.hg.cyberlords.sound;

import android.media.MediaPlayer;

import com.hg.cyberlords.HG;
import com.hg.framework.FrameworkWrapper;
import com.hg.j2me.J2MEActivity;

public class AndroidSound implements ISound, MediaPlayer.OnCompletionListener {
   private static int numberOfSounds;
   public static MediaPlayer[] sounds;
   private static int bgm;
   private static int[] soundTable;
   /**
    * Counts SFX players that have been kept since the last bulk release. play resets it once it
    * reaches 12.
    */
   public static int numberOfPlayedSFX;

   public AndroidSound() {
      soundTable = Sound.soundTable;
      // The table has six ints per sound, so a 228-int table gives 38 player slots.
      // Sound.readSoundTable must run before this constructor, because the table's length is read
      // here.
      numberOfSounds = soundTable.length / Sound.PROPERTY_COUNT;
      sounds = new MediaPlayer[numberOfSounds];
   }

   public void updateOptionsVolume(int channel, int volume) {
   }

   public void updateOptions() {
   }

   public void prefetch(int soundId) {
      try {
         int flags = soundTable[soundId * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS];
         // A flags value of -1 marks an entry that never gets a player. A slot that already holds
         // a player is reused rather than created again.
         if (sounds[soundId] == null && flags != -1) {
            MediaPlayer sound = MediaPlayer.create(J2MEActivity.getInstance(), Sound.getSoundResource(soundId));
            sounds[soundId] = sound;

            try {
               // Looping is turned off so every finished track reaches onCompletion.
               // Sound.onSoundFinished then chooses what plays next, including the next background
               // loop.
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

         // Loops and jingles take option 4 and SFX takes option 5, e.g. 75 gives 0.75. An option of
         // 0 or less leaves volume 0, but the player still starts.
         float vol = 0.0F;
         boolean music = soundTable[soundId * Sound.PROPERTY_COUNT + Sound.PROPERTY_KIND] == Sound.KIND_LOOP || soundTable[soundId * Sound.PROPERTY_COUNT + Sound.PROPERTY_KIND] == Sound.KIND_JINGLE;
         boolean sfx = soundTable[soundId * Sound.PROPERTY_COUNT + Sound.PROPERTY_KIND] == Sound.KIND_SFX;
         if (music) {
            int volPercent = HG.getOption(4, FrameworkWrapper.getActivity());
            if (volPercent > 0) {
               vol = volPercent / 100.0F;
            }
         }

         if (sfx) {
            int volPercent = HG.getOption(5, FrameworkWrapper.getActivity());
            if (volPercent > 0) {
               // For an SFX entry vol is still 0 at this point, so the max simply takes the SFX
               // option value, e.g. 40 gives 0.4.
               vol = Math.max(vol, volPercent / 100.0F);
            }

            // The kept bit marks an SFX player kept for reuse. Each SFX's first play adds to the
            // count. Once 12 are kept, all kept SFX players are released and the count restarts at
            // 1 for this sound.
            if ((soundTable[soundId * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] & Sound.FLAG_KEEPED) == 0) {
               // after too many SFX players were created, release all kept SFX players
               if (numberOfPlayedSFX >= 12) {
                  for(int i = 0; i < sounds.length; ++i) {
                     if ((soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] & Sound.FLAG_KEEPED) > 0 && soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_KIND] == Sound.KIND_SFX) {
                        this.stop(i);
                        soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] &= ~Sound.FLAG_KEEPED;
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
               soundTable[soundId * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] |= Sound.FLAG_KEEPED;
            }
         }

         if (sound != null) {
            sound.setVolume(vol, vol);
            sound.start();
            // Sound.play skips ids with the playing mark, and stop clears it.
            soundTable[soundId * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] |= Sound.FLAG_PLAYING;
         }
      } catch (Throwable e) {
         // The error is reported with the sound id, and the flags are left as they were before the
         // failure.
         HG.handleError(e, "JSR135Sound.PLAY" + soundId + "(#" + e + ")");
      }

   }

   public void stop(int soundId) {
      try {
         MediaPlayer sound = sounds[soundId];
         // The playing bit is cleared before anything can throw. A missing or stopped player
         // therefore still ends up not marked as playing.
         soundTable[soundId * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] &= ~Sound.FLAG_PLAYING;
         if (sound.isPlaying()) {
            sound.stop();
            // A player without the prefetch bit is freed and its slot set to null, so the next
            // Sound.play builds it again through prefetch.
            if ((soundTable[soundId * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] & Sound.FLAG_PREFETCH) == 0) {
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
                  // A player kept for prefetch has to be prepared again after MediaPlayer.stop
                  // before it can start, and it is rewound to the beginning.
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
      // Only players that are actually sounding are paused, so players that were stopped or never
      // built keep no paused bit.
      for(int soundId = 0; soundId < Sound.soundCount; ++soundId) {
         if (sounds[soundId] != null && sounds[soundId].isPlaying()) {
            sounds[soundId].pause();
            // The paused bit records that mute paused this player, so resume restarts only those.
            soundTable[soundId * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] |= Sound.FLAG_PAUSED;
         }
      }

   }

   public void resume() {
      for(int soundId = 0; soundId < Sound.soundCount; ++soundId) {
         if ((soundTable[soundId * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] & Sound.FLAG_PAUSED) > 0 && sounds[soundId] != null) {
            // The bit is cleared before start, so a second resume does not restart the same
            // player.
            soundTable[soundId * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] &= ~Sound.FLAG_PAUSED;
            sounds[soundId].start();
         }
      }

   }

   public void loadSounds() {
      for(int i = 0; i < sounds.length; ++i) {
         // Unrequested players are freed and requested ones without a player are built.
         if ((soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] & Sound.FLAG_REQUESTED) == 0) {
            if (sounds[i] != null) {
               sounds[i].release();
            }

            sounds[i] = null;
         } else if ((soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_FLAGS] & Sound.FLAG_REQUESTED) > 0 && sounds[i] == null) {
            this.prefetch(i);
         }

         // Progress covers only the range 95 to 99, using integer division. With 38 sounds, i = 19
         // gives 95 + 95/38 = 97.
         HG.updateLoadingProgress(95 + 5 * i / sounds.length);
      }

   }

   public void updateVolume(int soundId, float volume) {
      // A negative id is ignored. Players that are not currently playing keep their volume until
      // play sets it again.
      if (soundId >= 0 && sounds[soundId] != null && sounds[soundId].isPlaying()) {
         sounds[soundId].setVolume(volume, volume);
      }

   }

   public void onCompletion(MediaPlayer mediaPlayer) {
      try {
         int i;
         // The search uses identity. A player that has already been freed matches no slot, so i
         // ends equal to soundCount.
         for(i = 0; i < Sound.soundCount; ++i) {
            if (sounds[i] == mediaPlayer) {
               break;
            }
         }

         // An unmatched player becomes -1 and is ignored, so no follow-up sound is started for it.
         i = i == Sound.soundCount ? -1 : i;
         if (i != -1) {
            Sound.onSoundFinished(i);
         }
      } catch (Throwable e) {
         HG.handleError(e, "JSR135Sound.playerUpdate");
      }

   }
}
