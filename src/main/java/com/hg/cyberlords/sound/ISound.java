package com.hg.cyberlords.sound;

/**
 * The sound backend Sound drives (AndroidSound). Ids are the sound ids of GameDesignSound.
 */
public interface ISound {
   void loadSounds();

   void prefetch(int soundId);

   void play(int soundId);

   void stop(int soundId);

   void mute();

   void resume();

   void updateOptions();

   void updateOptionsVolume(int channel, int volume);

   void updateVolume(int soundId, float volume);
}
