// The start: an example run of one part on the stand-in server.
package example;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The start, on the stand-in server: loads one part's plug-in jar as a server does, enables it,
 * joins an op player, runs the given /wp lines as that player, and prints what the player was
 * sent and what they hold. The server prints what it logs as it goes.
 */
public class Start {
	public static void main(String[] args) throws Exception {
		Server server = new Server(Files.createTempDirectory("server").toFile());
		JavaPlugin plugin = server.getPluginManager().loadPlugin(new File(args[0]));
		server.getPluginManager().enablePlugin(plugin);
		Player player = server.join("Steve", true);
		List<String> sent = player.getMessages();
		for (int i = 1; i < args.length; i++) {
			System.out.println("> /" + args[i]);
			int before = sent.size();
			server.dispatchCommand(player, args[i]);
			for (String message : sent.subList(before, sent.size())) {
				System.out.println("Steve was sent: " + message);
			}
		}
		System.out.println("Steve holds:");
		for (ItemStack stack : player.getInventory().getContents()) {
			if (stack != null) {
				System.out.println("  " + stack);
			}
		}
		server.getPluginManager().disablePlugin(plugin);
	}
}
