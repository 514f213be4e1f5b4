// Stand-in for the Bukkit API's Event: what the plugin manager hands to handlers; an event that the
// host checks afterwards can be cancelled.
package org.bukkit.event;

public class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
