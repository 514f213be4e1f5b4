// Stand-in for the Bukkit API's CommandSender: what a command can answer.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String text);
}
