// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.event;

public abstract class Event {
}
