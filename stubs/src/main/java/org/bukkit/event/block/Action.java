// Stand-in for the Bukkit API's Action: the kinds of click that the plugin and Brooms take.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
