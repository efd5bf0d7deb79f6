/* Part of the stand-in for the registry's web service, for tests and the start example (see RegistryStub). */
package registrystub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * News, calendar, sale books, sale reports, shows, videos, reference links and events, from
 * stubs/data/content_*.tsv. Video thumbnails and event photos are files in stubs/files.
 */
class Content {

	/** GetMobileData's names: the list in content_listings.tsv and the reply's list key. */
	private static final Map<String, String[]> LISTS = Map.of(
			"GetAngusCalendarJson", new String[] { "calendar", "angusCalendarList" },
			"GetShowsJson", new String[] { "shows", "showsList" },
			"GetSaleBooksJson", new String[] { "salebooks", "saleBooksList" },
			"GetSaleReportsJson", new String[] { "salereports", "saleReportsList" });

	static void register(RegistryStub stub) {
		stub.on("GetMobileData", f -> mobileData(stub, f.getOrDefault("dataName", "")));
		stub.on("GetVideos", f -> videos(stub, "T".equals(f.get("featuredOnly"))));
		stub.on("GetRefLinks", f -> {
			List<List<String>> rows = new ArrayList<>();
			for (Map<String, String> r : stub.table("content_links"))
				rows.add(List.of(r.get("label"), r.get("url")));
			return RegistryStub.rows(rows);
		});
		stub.on("GetEvents", f -> {
			List<List<String>> rows = new ArrayList<>();
			for (Map<String, String> r : byDate(stub.table("content_events"), "begDt", false))
				rows.add(List.of(r.get("eventId"), r.get("begDt"), r.get("name"), r.get("location"), r.get("endDt")));
			return RegistryStub.rows(rows);
		});
		stub.on("GetEventDtl", f -> eventDtl(stub, f.getOrDefault("pageBlurbId", ""), f.getOrDefault("pageBlurbDtlId", "")));
	}

	/** Rows sorted by a MM/dd/yyyy column, oldest first or newest first. */
	private static List<Map<String, String>> byDate(List<Map<String, String>> rows, String col, boolean newestFirst) {
		List<Map<String, String>> out = new ArrayList<>(rows);
		Comparator<Map<String, String>> c = Comparator.comparing(r -> {
			String[] d = r.get(col).split("/");
			return d[2] + d[0] + d[1];
		});
		out.sort(newestFirst ? c.reversed() : c);
		return out;
	}

	private static String mobileData(RegistryStub stub, String name) {
		if (name.equals("GetSitecoreNews")) {
			List<Object> results = new ArrayList<>();
			for (Map<String, String> r : byDate(stub.table("content_news"), "date", true))
				results.add(RegistryStub.obj("name", r.get("name"), "url", RegistryStub.obj("path", r.get("path"))));
			return RegistryStub.json(RegistryStub.obj("search", RegistryStub.obj("results", results)));
		}
		String[] list = LISTS.get(name);
		if (list == null)
			return RegistryStub.reply(0, "No data named " + name, "list", List.of());
		List<Object> rows = new ArrayList<>();
		for (Map<String, String> r : byDate(stub.table("content_listings"), "date", false))
			if (r.get("list").equals(list[0]))
				rows.add(RegistryStub.obj("sDate", r.get("date"), "sDesc", r.get("desc"), "sLoc", r.get("loc"),
						"sUrl", r.get("url"), "sSort", String.valueOf(rows.size() + 1)));
		return RegistryStub.reply(1, "", list[1], rows);
	}

	/** Featured videos and a "view all" row with a picture, or all videos. */
	private static String videos(RegistryStub stub, boolean featuredOnly) {
		List<Object> rows = new ArrayList<>();
		for (Map<String, String> r : stub.table("content_videos"))
			if (!featuredOnly || r.get("featured").equals("Y"))
				rows.add(video(r.get("title"), r.get("desc"), r.get("image").isEmpty() ? "" : stub.fileUrl(r.get("image")),
						r.get("url"), rows.size() + 1));
		if (featuredOnly)
			rows.add(video("Click here to view all videos", "", stub.fileUrl("thumb_blue.png"), "", rows.size() + 1));
		return RegistryStub.reply(1, "", "vidoesList", rows);
	}

	private static Map<String, Object> video(String title, String desc, String image, String url, int sort) {
		return RegistryStub.obj("sVideoTitle", title, "sVideoDesc", desc, "sImageUrl", image, "sVideoUrl", url,
				"sSort", String.valueOf(sort));
	}

	/**
	 * An event's sections (no dtl id): [0] dtl id, [1] event id, [3] section, [4] title, [5] text,
	 * [6] url, [8] "F" = has detail. A section's detail: [3] marker ("Bar" or the Schedule times),
	 * [4] title, [5] text, [6] url or the photo's address (last, so often an empty last field). A
	 * page with no details gives the lone "No data found..." row of the service's other text lists;
	 * anything else not found gives "", the screens' failure form.
	 */
	private static String eventDtl(RegistryStub stub, String blurbId, String dtlId) {
		List<List<String>> rows = new ArrayList<>();
		if (dtlId.isEmpty()) {
			for (Map<String, String> r : stub.table("content_event_pages"))
				if (r.get("eventId").equals(blurbId))
					rows.add(Arrays.asList(r.get("dtlId"), blurbId, String.valueOf(rows.size() + 1), r.get("blurb"),
							r.get("title"), r.get("text"), r.get("url"), "", r.get("final")));
		} else {
			Map<String, String> page = stub.find("content_event_pages", "dtlId", dtlId);
			if (page == null || !page.get("eventId").equals(blurbId))
				return "";
			for (Map<String, String> r : stub.table("content_event_items"))
				if (r.get("dtlId").equals(dtlId))
					rows.add(Arrays.asList(dtlId, blurbId, String.valueOf(rows.size() + 1), r.get("marker"), r.get("title"),
							r.get("text"), r.get("image").isEmpty() ? r.get("url") : stub.fileUrl(r.get("image"))));
			if (rows.isEmpty())
				return "No data found...";
		}
		return RegistryStub.rows(rows);
	}
}
