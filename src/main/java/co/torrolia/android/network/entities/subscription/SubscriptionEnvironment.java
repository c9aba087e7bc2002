package co.torrolia.android.network.entities.subscription;

/**
 * Constants matched by name against the environment string in subscription JSON.
 */
public enum SubscriptionEnvironment {
	beta,
	debug,
	production
}
