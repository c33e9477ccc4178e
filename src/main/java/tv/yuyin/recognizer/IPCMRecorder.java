package tv.yuyin.recognizer;

/**
 * @ClassName: IPCMRecorder
 *
 */
public interface IPCMRecorder {
		/** 录音接口数据回调 */
		public interface IRecordListener {
			/**
			 * 录新数据到来
			 * @param data 录音数据
			 * @param datalen 数据字节个数
			 * @param volume 音量，负数时由监听者从数据算出
			 */
			public int onRecordData(byte[] data,int datalen,int volume);
			/** 错误回调 */
			public void onError(String err);
			/** 数据回调结束 */
			public void onDataEnd();
		}
		/** 开始录音 */ 
		public void start(IRecordListener listener,boolean atonce);
		/** 停止录音 */                                    
		public void stop();
		/** 准备停止 */ 
		public Boolean preparestop();
		/** 销毁对象 */
		public void release();
}
