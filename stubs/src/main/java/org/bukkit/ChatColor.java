// Stand-in for the Bukkit API's ChatColor: the colours the plugin names, as their § codes.
package org.bukkit;

public enum ChatColor {
	DARK_RED('4'), GREEN('a'), GOLD('6'), BLUE('9');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
