package stubserver;

/** Registers the stand-in server's paths, one class per area. */
class Routes {

	static void registerAll(StubServer s) {
		AccountRoutes.register(s);
		ShopRoutes.register(s);
		PacketRoutes.register(s);
		CityRoutes.register(s);
		CommunityRoutes.register(s);
		ImRoutes.register(s);
	}
}
