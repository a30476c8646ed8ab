package com.welridex.android.bcotp.net.conn;

/**
 * Server와의 연결과 관련된 Exception Class
 */
public final class ConnectorException extends Exception {
	private static final long serialVersionUID = -7609330566410765582L;
	
	/**
	 * Stored here rather than passed to super, so getCause() stays null. Use getThrowable() for
	 * the cause.
	 */
	protected String message;
	protected Throwable throwable;

	/**
	 * 디폴트 생성자
	 */
	public ConnectorException() {
		this(null, null);
	}

	/**
	 * ConnectorException
	 * @param message
	 */
	public ConnectorException(final String message) {
		this(message, null);
	}

	/**
	 * ConnectorException
	 * @param t
	 */
	public ConnectorException(final Throwable t) {
		this(null, t);
	}

	/**
	 * 인자를 받는 생성자
	 * @param message
	 * @param t
	 */
	public ConnectorException(final String message, final Throwable t) {
		this.message = message;
		this.throwable = t;
	}

	/**
	 * 메시지 반환
	 */
	public String getMessage() {
		return (this.message);
	}

	/**
	 * 수신 Throwable 얻기
	 * 
	 * @return
	 */
	public Throwable getThrowable() {
		return this.throwable;
	}

	/**
	 * 인스턴스에 대한 문자열 표현을 반환한다.
	 * 
	 */
	public String toString() {
		// Produces e.g. "ConnectorException :  msg:  cause". The ":  " separator appears only when
		// both parts are present.
		StringBuilder buf = new StringBuilder(this.getClass().getSimpleName() + " :  ");
		if (this.message != null) {
			buf.append(this.message);
			if (this.throwable != null) {
				buf.append(":  ");
			}
		}
		if (this.throwable != null) {
			buf.append(this.throwable.toString());
		}
		return buf.toString();
	}
}
