package jp.torletor.mydog2;

import android.content.Context;

public class SoundPlayer{

	
	//再生速度1.0の定義
	static final float speed = 1.0f;
	
	public SoundPlayer(Context context){
		
		
		
	}
	
	public void main(){
		
		int command = 1;
		
		while (command == 1){

			int object;
			int playFlag;//再生フラグ 0bit目が1なら再生
			int loopFlag;//ループ再生フラグ 1bit目が1ならループ再生
			int stopFlag;//停止要求フラグ 2bit目が１なら停止
			int soundIndex;
	
			//再生音情報の取得
			object = this.ndkSoundEvent();
			
			// A result of -1 means no queued event, which ends the drain loop; any other value is
			// handled and the loop asks again.
			if (object != -1){

				playFlag = object & 0x01;
				loopFlag = object & 0x02;
				stopFlag = object & 0x04;
				// Bits 8-15 of the event select the slot in the sound and stream arrays, so the
				// index is always 0-255.
				soundIndex = ((object >> 8) & 0x000000FF );

				//再生
				if (playFlag != 0){
					if (loopFlag != 0){//ループ再生
						// Loop argument -1 repeats the sound until it is stopped; the stream id is kept
						// so a later stop event can reach it.
						CatMain.m_streamIds[soundIndex] =
									CatMain.m_soundPool.play(CatMain.m_soundIds[soundIndex], 1.0f, 1.0f, 1, -1, speed);
					}
					else{
						CatMain.m_streamIds[soundIndex] =
									CatMain.m_soundPool.play(CatMain.m_soundIds[soundIndex], 1.0f, 1.0f, 1, 0, speed);
					}
				}
				
				//停止
				if(stopFlag != 0){
					// Play runs before stop, so an event with both bits set stops the stream it
					// just started.
					if (CatMain.m_streamIds[soundIndex] != -1){
						CatMain.m_soundPool.stop(CatMain.m_streamIds[soundIndex]);
						CatMain.m_streamIds[soundIndex] = -1; // 停止したのでstream_idをReset		
					}
				}
				
			}
			else{
				command = 0;
			}
			
		}
		
	}
	
	
	//音再生状況の受信
	public native int ndkSoundEvent();


	
}
