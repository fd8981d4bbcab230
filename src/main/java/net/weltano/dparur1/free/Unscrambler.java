package net.weltano.dparur1.free;

import java.io.UnsupportedEncodingException;

public class Unscrambler {
	// this class handles the unscrambling (decoding) of the scrambled words

	// key bytes for the final xor pass, one per position in a 1024 byte block
	byte xorKeys[] = new byte[1024];
	// permutation of 0..1023 used to swap the bytes within each 1024 byte block
	int swapIndices[] = new int[1024];

	// key bytes for the first xor pass, one per position in a 1024 byte block
	byte prefixKeys[] = new byte[1024];

	public String decode(byte data[]) {
	
		int fileSize = data.length;
	int i,j,k,l;
	byte b; 
	int tempSwapIndices[] = new int[1024];
	i=1;
	// Key index is i modulo 1024 with i starting at 1, so byte 0 uses key 1 and byte 1023 uses key
	// 0.
	while (i<=fileSize) { // prefix xor
		k=i;
		while (k >= 1024) k=k-1024;
		data[i-1]= (byte) (prefixKeys[k] ^ data[i-1]);
		i++;
	}
	
	
	i=0;
	while (i<fileSize) { // apply swapping
		j=fileSize-i;
		if (j>1024) j=1024;
		k=0;
		l=0;
		while (k<=1023) {
			// A final block shorter than 1024 keeps only the indices inside it, in their original
			// order.
			if (swapIndices[k] < j) {
				tempSwapIndices[l] = swapIndices[k];
				l++;
			}
			k++;
		}
		j--;
		// Swaps run from the highest position down, and the result depends on that order.
		while (j >= 0) {
			k=j+i;
			b=data[k];
			data[k]=data[tempSwapIndices[j]+i];
			data[tempSwapIndices[j]+i]=b;
			j--;
		}
		i=i+1024;
	}
	
	i=1;
	while (i<=fileSize) { // xor
		k=i;
		while (k >= 1024) k=k-1024;
		data[i-1]= (byte) (xorKeys[k] ^ data[i-1]);
		i++;
	}	
		
	// Each started block loses 24 bytes, so 2048 input bytes give 2000.
	byte[] dataCopy = new byte[fileSize-(24+(fileSize-1)/1024*24)];
	i=0;
	l=0;
	while (i<fileSize) { // copy the data, dropping the last 24 bytes of each 1024 byte block
		j=i/1024;
		j=j*1024;
		k=fileSize-j;
		if (k>1024) k=1024;
		if (i<j+k-24) {
			dataCopy[l]=data[i];
			l++;
			
		}
		i++;
	}
	String plain = "error while decoding" ;

// convert to string
	try {
		plain = new String(dataCopy, "UTF-8");
	} catch (UnsupportedEncodingException e) {	}
	return plain;
	
	}
}
