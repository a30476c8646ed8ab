package com.welridex.android.bcotp.net.conn;

import com.welridex.android.bcotp.net.PacketData;
import com.welridex.android.bcotp.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * 서버로부터 수신된 데이터를 보관하는 실제 Data Class
 * </pre>
 */
public final class ConcurrentDataSet implements Serializable {
	private static final long serialVersionUID = 311330946173166260L;
	private static final String TAG = "ConcurrentDataSet";
	
	/**
	 * This is only the initial capacity, and the lists grow without a limit.
	 */
	private static final int QUEUE_SIZE = 10;
	protected final List<String> sendQueue = Collections.synchronizedList(new ArrayList<String>(QUEUE_SIZE));
	protected final List<PacketData> recvQueue = Collections.synchronizedList(new ArrayList<PacketData>(QUEUE_SIZE));

	/**
	 * 서버에 송신된 actionID 저장
	 * @param actionID
	 */
	public void putSend(String actionID) {
		// Duplicate IDs are kept, and removeSend removes only the first match.
		sendQueue.add(actionID);
	}

	/**
	 * 송신된 서버의 actionID 제거
	 * @param actionID
	 */
	public void removeSend(String actionID) {
		sendQueue.remove(actionID);
	}

	/**
	 * 서버로부터 수신된 결과를 액션 ID와 데이터로 저장
	 * 
	 * @param actionID 액션 ID
	 * @param packetData 수신된 자료
	 */
	public void putRecv(String actionID, PacketData packetData) {
		// The ID is stamped onto the packet itself, which is how removeRecv and take find it.
		packetData.setActionID(actionID);
		recvQueue.add(packetData);
	}

	/**
	 * 서버로부터 수신된 자료 중 해당 액션 ID에 해당되는 자료를 제거
	 * 
	 * @param actionID 액션 ID
	 */
	public void removeRecv(String actionID) {
		// Scans from the newest entry and removes only the first match found, the most recently
		// added one.
		for (int i=recvQueue.size()-1; i>=0; i--) {
			PacketData recvData = recvQueue.get(i);
			// actionID must not be null.
			if (actionID.equals(recvData.getActionID())) {
				recvQueue.remove(i);
				break;
			}
		}
	}

	/**
	 * 송신된 actionID와 해당 actionID의 수신자료를 제거
	 * 
	 * @param actionID 액션 ID
	 */
	public void cancel(String actionID) {
		this.removeSend(actionID);
		this.removeRecv(actionID);
	}

	/**
	 * 누적된 송신 자료에 해당되는 액션 ID가 있는지 체크
	 * 
	 * @param actionID 액션 ID
	 * @return true 있음, false 없음
	 */
	public boolean hasSend(String actionID) {
		return sendQueue.contains(actionID); 
	}
	
	/**
	 * 누적된 수신자료 중 해당 액션 ID에 해당되는 자료를 반환 후 삭제
	 * 
	 * @param actionID 액션 ID
	 * @return PacketData 해당 자료
	 */
	public PacketData take(String actionID) {
		PacketData result = null;
		PacketData packetData = null;

		for (int i=recvQueue.size()-1; i>=0; i--) {
			packetData = recvQueue.get(i);
			
			if (Logger.mUseLogSetting) {
				Logger.d(TAG, "packetData["+i+"] actionID="+packetData.getActionID());
			}
			if (actionID.equals(packetData.getActionID())) {
				result = packetData;
				recvQueue.remove(result);
				// Taking a reply also drops one pending send entry for the same ID.
				sendQueue.remove(actionID);
				break;
			}
		}
		
		// Null when no reply for the ID has arrived yet.
		return result;
	}
	
	/**
	 * 송신 자료와 수신자료 삭제
	 */
	public void clear() {
		sendQueue.clear();
		recvQueue.clear();
	}

	/**
	 * 송신 대기 자료가 비어있는지 여부
	 * 
	 * @return true: 비어있음, false: 남아있음
	 */
	public boolean isSendEmpty() {
		return this.sendQueue.isEmpty();
	}
}
