/*
 * Computes SHA-1 digests of byte data with a streaming hasher that keeps its state in the
 * instance, so one object serves one hash at a time. Call init, then update any number of times,
 * then doFinal. The digest and digestToString methods run all three steps in one call. The update
 * methods pack bytes into a 64-byte block, transform mixes each full block into the five chaining
 * words, and doFinal pads the message and writes those words out as the 20-byte result.
 */
package com.veltavio.otp.uotp.enterprise.cipher;

public class SHA1 {

	public static final int DIGEST_LEN= 20;
	
	/**
	 * Chaining words: zero until init loads the start values, then added to by each transform and
	 * read out big-endian by doFinal.
	 */
	private int[] state = new int[5];
	/**
	 * Message length in bits; each byte passed to update(byte) adds 8, including the padding bytes
	 * doFinal feeds in.
	 */
	private long count = 0;
	/**
	 * Sixteen 32-bit words for the current 64-byte block; the rounds in transform overwrite these
	 * words.
	 */
	private int[] block = new int[16];
	/**
	 * Next byte position in block, from 0 to 63.
	 */
	private int bi = 0;
	
	/* Functions for Little Endian && Big Endian */
	private static final int BLOCK0(int[]block, int i){
		// Bytes go into each word in little-endian order, so this swaps the word to big-endian and
		// stores it back, so that BLOCK1 later reads the swapped words.
		return ((block[i] = (ROTATE_LEFT(block[i],24) & 0xFF00FF00) | (ROTATE_LEFT(block[i], 8) & 0x00FF00FF)));
		}

	/**
	 * Expands the schedule in a 16-word ring: the offsets 13, 8 and 2 under mask 15 reach the
	 * words 3, 8 and 14 rounds back, and i&15 reaches the word 16 back, which this call replaces.
	 */
	private static final int BLOCK1(int[]block, int i){
		return  (block[i&15] =ROTATE_LEFT( block[(i+13)&0xf] ^ block[(i+8)&0xf] ^ block[(i+2)&0xf] ^ block[i&0xf],1));
	}
	
	/**
	 * The role indices a to e shift by one with each call, so the five words never have to be
	 * moved. ((c^d)&b)^d selects c where b has a 1 bit and d where it has a 0 bit.
	 */
	private static final void R0(int[] A, int[]block, int a, int b , int c, int d, int e,int i){
		A[e] += (((A[c] ^ A[d]) & A[b]) ^ A[d]) + BLOCK0(block, i) +  0x5A827999 + ROTATE_LEFT(A[a], 5); 
		A[b]= ROTATE_LEFT(A[b],30);
	}

	private static final void R1(int[] A, int[]block, int a, int b , int c, int d, int e,int i){
		A[e] += (((A[c] ^ A[d]) & A[b]) ^ A[d]) + BLOCK1(block, i) +  0x5A827999 + ROTATE_LEFT(A[a], 5); 
		A[b]= ROTATE_LEFT(A[b],30);
	}
	
	private static final void R2(int[] A, int[]block, int a, int b , int c, int d, int e,int i){
		A[e] += ((A[b] ^ A[c] ^ A[d]) + BLOCK1(block, i) + 0x6ED9EBA1 + ROTATE_LEFT(A[a], 5));
		A[b]= ROTATE_LEFT(A[b],30);
	}
	
	private static final void R3(int[] A, int[]block, int a, int b , int c, int d, int e,int i){
		// This is the majority of b, c and d: each result bit takes the value held by at least two
		// of the inputs.
		A[e] += ((((A[b] | A[c]) & A[d]) | (A[b] & A[c])) + BLOCK1(block, i) + 0x8F1BBCDC + ROTATE_LEFT(A[a], 5));
		A[b]= ROTATE_LEFT(A[b],30);
	}

	private static final void R4(int[] A, int[]block,int a, int b , int c, int d, int e,int i){
		A[e] += ((A[b] ^ A[c] ^ A[d]) + BLOCK1(block, i) + 0xCA62C1D6 + ROTATE_LEFT(A[a], 5));
		A[b]= ROTATE_LEFT(A[b],30);
	}

	/**
	 * Java uses only the low five bits of a shift distance, so -n acts as 32-n; for n=5, x>>>-5 is
	 * x>>>27.
	 */
	private static final int ROTATE_LEFT(int x, int n)  {
		return ((x<<n)|(x>>>-n)); // signed as well as unsigned operator
	}
	/**
	 * Hashes the first argument in the platform default charset and prints each byte as an
	 * unsigned decimal value followed by a comma.
	 */
	public static  void main(String args[]) throws Exception{
		SHA1 sha = new SHA1();
		
		byte[] a = args[0].getBytes();
		byte[] md;
		md = sha.digest(a,0, a.length);
		
			
		for(int i =0; i< md.length; i++){
			System.out.print((md[i] & 0xFF) + ",");
		}
		System.out.println("");
	}
	
	public void digest(byte[] buf, int off, int len, byte[] md) {
		this.init();
		this.update(buf,off,len);
		this.doFinal(md);
	}

	public void digest(byte[] buf, byte[] md) {
		this.digest(buf, 0, buf.length, md);
	}
	
	public byte[] digest(byte[] buf){
		return this.digest(buf, 0, buf.length);
	}
	
	/**
	 * Calls init first, so any earlier state is discarded.
	 */
	public byte[] digest(byte[] buf, int off, int len) {
		byte[] md = new byte[DIGEST_LEN];
		this.init();
		this.update(buf,off,len);
		this.doFinal(md);
		return md;	
	}
		
	public String digestToString(byte[] buf) {
	    return digestToString(buf, 0, buf.length);
	}
		
	public String digestToString(byte[] buf, int off, int len) {
		byte[] md = new byte[DIGEST_LEN];
		int low,hi;
		char cHi,cLow;
		
		this.init();
		this.update(buf,off,len);
		this.doFinal(md);
		
		StringBuffer sb = new StringBuffer();
		for(int i =0; i<DIGEST_LEN; i++){
			// The sign extension from the int cast is removed by the 0x0f mask; for the byte 0xAB,
			// hi is 10 ('a') and low is 11 ('b').
			hi = (char) ((int)md[i] >>> 4) & 0x0f;
			low = (char)((int)md[i] & 0x0f);

			if(hi > 9)
				cHi = (char)('a' + hi - 10);
			else
				cHi = (char)('0' + hi);
				  
			if(low > 9)
				cLow = (char)('a' + low - 10);
			else
				cLow = (char)('0' + low);

			sb.append(cHi);
			sb.append(cLow);
		}

		return sb.toString();
	}
	   
		
	/**
	 * Leaves the state finalized; call init before hashing again. md must hold at least 20 bytes.
	 */
	public void doFinal(byte[] md)  {
		byte[] countBuf = new byte[8];	
		// The length is taken before padding, because the padding bytes go through update and
		// raise count.
		for(int i =0; i < 8; i++){
			countBuf[i] = (byte) ((this.count >>> ((7-i)*8)) & 0xFFL);	     
		}
		this.update((byte) 0x80); //0x80 = 1000 0000b 
		// If 0x80 lands at bi 56 or later, the zeros run past 64, which triggers a transform, and
		// continue into a new block.
		while(this.bi != 56){
			this.update((byte)0x0);
		}
		// These eight length bytes take bi from 56 to 64, which triggers the last transform.
		this.update(countBuf);
		int i = 0;
		for(int index = 0; index < DIGEST_LEN; index += 4, i++){
			md[index + 0] = (byte)((this.state[i] >> 24) & 0xFF);
			md[index + 1] = (byte)((this.state[i] >> 16) & 0xFF);
			md[index + 2] = (byte)((this.state[i] >> 8) & 0xFF);
			md[index + 3] = (byte)((this.state[i] >> 0) & 0xFF);
		}
	}
	
	public byte[] doFinal()  {
		byte[] md = new byte[DIGEST_LEN];	
		this.doFinal(md);
		return md;
	}
		
	/**
	 * Zeroing block has no effect on the result, because update overwrites each byte before a
	 * transform uses it.
	 */
	public void init() {
		this.bi = 0;
		this.count = 0;
		this.state[0] = 0x67452301;
		this.state[1] = 0xefcdab89;
		this.state[2] = 0x98badcfe;
		this.state[3] = 0x10325476;
		this.state[4] = 0xc3d2e1f0; 
		for(int i =0; i< this.block.length; i++){
			this.block[i]= 0;
		}
	}
	
	
	/**
	 * Runs 80 rounds on a copy of the state and adds the copy back. The int additions wrap modulo
	 * 2^32.
	 */
	protected void transform() {
		int[] a = new int[5];
		a[0] = this.state[0];
		a[1] = this.state[1];
		a[2] = this.state[2];
		a[3] = this.state[3];
		a[4] = this.state[4];
	
		// Rounds 0-15 swap the input words to big-endian; from round 16 the rounds use expanded
		// schedule words.
		R0(a, block,0,1,2,3,4,0);
		R0(a, block,4,0,1,2,3,1);
		R0(a, block,3,4,0,1,2,2);
		R0(a, block,2,3,4,0,1,3);
		R0(a, block,1,2,3,4,0,4);
		R0(a, block,0,1,2,3,4,5);
		R0(a, block,4,0,1,2,3,6);
		R0(a, block,3,4,0,1,2,7);
		R0(a, block,2,3,4,0,1,8);
		R0(a, block,1,2,3,4,0,9);
		R0(a, block,0,1,2,3,4,10);
		R0(a, block,4,0,1,2,3,11);
		R0(a, block,3,4,0,1,2,12);
		R0(a, block,2,3,4,0,1,13);
		R0(a, block,1,2,3,4,0,14);
		R0(a, block,0,1,2,3,4,15);
		R1(a, block,4,0,1,2,3,16);
		R1(a, block,3,4,0,1,2,17);
		R1(a, block,2,3,4,0,1,18);
		R1(a, block,1,2,3,4,0,19);
		R2(a, block,0,1,2,3,4,20);
		R2(a, block,4,0,1,2,3,21);
		R2(a, block,3,4,0,1,2,22);
		R2(a, block,2,3,4,0,1,23);
		R2(a, block,1,2,3,4,0,24);
		R2(a, block,0,1,2,3,4,25);
		R2(a, block,4,0,1,2,3,26);
		R2(a, block,3,4,0,1,2,27);
		R2(a, block,2,3,4,0,1,28);
		R2(a, block,1,2,3,4,0,29);
		R2(a, block,0,1,2,3,4,30);
		R2(a, block,4,0,1,2,3,31);
		R2(a, block,3,4,0,1,2,32);
		R2(a, block,2,3,4,0,1,33);
		R2(a, block,1,2,3,4,0,34);
		R2(a, block,0,1,2,3,4,35);
		R2(a, block,4,0,1,2,3,36);
		R2(a, block,3,4,0,1,2,37);
		R2(a, block,2,3,4,0,1,38);
		R2(a, block,1,2,3,4,0,39);
		R3(a, block,0,1,2,3,4,40);
		R3(a, block,4,0,1,2,3,41);
		R3(a, block,3,4,0,1,2,42);
		R3(a, block,2,3,4,0,1,43);
		R3(a, block,1,2,3,4,0,44);
		R3(a, block,0,1,2,3,4,45);
		R3(a, block,4,0,1,2,3,46);
		R3(a, block,3,4,0,1,2,47);
		R3(a, block,2,3,4,0,1,48);
		R3(a, block,1,2,3,4,0,49);
		R3(a, block,0,1,2,3,4,50);
		R3(a, block,4,0,1,2,3,51);
		R3(a, block,3,4,0,1,2,52);
		R3(a, block,2,3,4,0,1,53);
		R3(a, block,1,2,3,4,0,54);
		R3(a, block,0,1,2,3,4,55);
		R3(a, block,4,0,1,2,3,56);
		R3(a, block,3,4,0,1,2,57);
		R3(a, block,2,3,4,0,1,58);
		R3(a, block,1,2,3,4,0,59);
		R4(a, block,0,1,2,3,4,60);
		R4(a, block,4,0,1,2,3,61);
		R4(a, block,3,4,0,1,2,62);
		R4(a, block,2,3,4,0,1,63);
		R4(a, block,1,2,3,4,0,64);
		R4(a, block,0,1,2,3,4,65);
		R4(a, block,4,0,1,2,3,66);
		R4(a, block,3,4,0,1,2,67);
		R4(a, block,2,3,4,0,1,68);
		R4(a, block,1,2,3,4,0,69);
		R4(a, block,0,1,2,3,4,70);
		R4(a, block,4,0,1,2,3,71);
		R4(a, block,3,4,0,1,2,72);
		R4(a, block,2,3,4,0,1,73);
		R4(a, block,1,2,3,4,0,74);
		R4(a, block,0,1,2,3,4,75);
		R4(a, block,4,0,1,2,3,76);
		R4(a, block,3,4,0,1,2,77);
		R4(a, block,2,3,4,0,1,78);
		R4(a, block,1,2,3,4,0,79);
		
		this.state[0] += a[0];
		this.state[1] += a[1];
		this.state[2] += a[2];
		this.state[3] += a[3];
		this.state[4] += a[4];
	
	}
	
	
	public void update(byte bVal) {
		int i = this.bi & 3;
		int shift = i*8;
		this.count += 8;
			
		// The slot still holds bytes from an earlier block, so it is cleared before the new byte
		// is ORed in.
		this.block[this.bi >> 2] &= ~(0xFF << (shift));
		this.block[this.bi >> 2] |= ((int)bVal& 0xFF ) << shift;
    
		this.bi++;
		if(this.bi == 64){
			this.transform();
			this.bi = 0;
		}
	}

	public void update(byte[] buffer) {
		this.update(buffer,0, buffer.length);
	}
	
	/**
	 * No bounds check is made: off+len past the array end throws, and len 0 adds nothing.
	 */
	public void update(byte[] buffer, int off, int len){
		for(int i =0; i < len; i++)
			this.update(buffer[off+i]);
	}

};
