// Stand-in for the Bukkit API's ItemStack: a numeric item type, an amount and a meta.
package org.bukkit.inventory;

import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final int typeId;
	private final int amount;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(int typeId, int amount) {
		this.typeId = typeId;
		this.amount = amount;
	}

	public int getTypeId() {
		return typeId;
	}

	/** A copy of the meta, or null for air (type 0), as the server gives. */
	public ItemMeta getItemMeta() {
		return typeId == 0 ? null : meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(typeId, amount);
		copy.meta = meta.clone();
		return copy;
	}

	@Override
	public String toString() {
		return typeId + (meta.hasDisplayName() ? " " + meta.getDisplayName() : "");
	}
}
