// Stand-in for the Bukkit API's PlayerInventory: 36 slots, of which 0 to 8 are the hotbar.
package org.bukkit.inventory;

public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];
	private int heldSlot;

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void clear(int slot) {
		slots[slot] = null;
	}

	/** Puts each stack into the first empty slot; a stack with no room is lost. */
	public void addItem(ItemStack... stacks) {
		for (ItemStack stack : stacks) {
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] == null) {
					slots[i] = stack;
					break;
				}
			}
		}
	}

	public void setItemInHand(ItemStack stack) {
		slots[heldSlot] = stack;
	}

	public int getHeldItemSlot() {
		return heldSlot;
	}

	public void setHeldItemSlot(int slot) {
		heldSlot = slot;
	}
}
