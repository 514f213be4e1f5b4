// Stand-in for the Bukkit API's Command: a command from a plugin's plugin.yml.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
	private final String name;
	public final String usage;
	public final List<String> aliases;
	public final JavaPlugin owner;

	public Command(String name, String usage, List<String> aliases, JavaPlugin owner) {
		this.name = name;
		this.usage = usage;
		this.aliases = aliases;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}
}
