/*
 * Computes the levels of an integer code: level 1 holds the number and its bit length, and each
 * further level takes the previous length as its number, up to depth levels. getCode joins zeros,
 * the binary form of level c, and the binary forms of the lower levels without their leading bits.
 */
package ch.ethz.graphics.animation.plugin.integerCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing the information gatherd when preparing the animation.
 * It contains a list of length of the number and binary representations
 * of the number.
 * 
 *
 */
public class CodeInfo {
	private List<Integer> length = new ArrayList<Integer>();
	private List<Integer> binary = new ArrayList<Integer>();
	
	private int number;
	private int depth;
	
	public CodeInfo(int number, int depth){
		code(number, depth);
		
		this.number = number;
		this.depth = depth;
	}
	
	/**
	 * For 10: level 1 is 1010 with length 4, level 2 is 100 with length 3, and level 3 is 11 with
	 * length 2.
	 */
	private void code(int number, int depth){
		if(depth <= 0)return;
		
		length.add(length(number));
		binary.add(number);
		
		code(length.get(length.size()-1), depth-1);
	}
	
	/**
	 * Returns the index of the highest set bit plus one; for 0 it returns 0.
	 */
	private int length(int number){
		for(int i=31;i>=0;i--){
			if((1<<i & number) != 0)return i+1;
		}
		
		return 0;
	}
	
	public int getDepth(){
		return depth;
	}
	
	public int getNumber(){
		return number;
	}
	
	public String getHead(int c){
		StringBuilder builder = new StringBuilder();
		
		int begin = getLength(c);
		for(int i=1;i<begin;i++){
			builder.append("0");
		}
		
		return builder.toString();
	}
	
	/**
	 * For 10 and c 2: "00" + "100" + "010" gives "00100010".
	 */
	public String getCode(int c){
		StringBuilder builder = new StringBuilder();
		
		int begin = getLength(c);
		for(int i=1;i<begin;i++){
			builder.append("0");
		}
		builder.append(getBinary(c));
		
		while(c >= 2){
			builder.append(getAdvancedBinary(c--));
		}
		
		return builder.toString();
	}
	
	/**
	 * Levels are 1-based; any c outside 1 to depth throws from List.get.
	 */
	public int getLength(int c){
		return length.get(c-1);
	}
	
	public String getBinary(int c){
		return Integer.toBinaryString(binary.get(c-1));
	}
	
	public String getAdvancedBinary(int c){
		if(c < 2)return null;
		return getBinary(c-1).substring(1);
	}
}
