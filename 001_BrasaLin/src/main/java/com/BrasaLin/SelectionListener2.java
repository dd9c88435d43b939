/*
 * Callback contract: implementers receive a Channel with an enable flag through onSelect.
 */
package com.BrasaLin;

public interface SelectionListener2 {
		public void onSelect (Channel channel, boolean enable);
	}
