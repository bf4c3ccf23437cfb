/*
 * Keeps its own copy of the given item ids, filled element by element.
 */
package com.aldelix.fellow.network.form;

public class GetMultiVoiceForm {
	public int[] itemIdArray;
	
	public GetMultiVoiceForm(int[] itemIdArray){
		// A null argument gives an empty array, so itemIdArray is never null.
		if (itemIdArray == null){
			this.itemIdArray = new int[0];
		} else {
			this.itemIdArray = new int[itemIdArray.length];
			for (int i = 0; i < itemIdArray.length; i++){
				this.itemIdArray[i] = itemIdArray[i];
			}
		}
	}
}
