/*
 * Turns each named service method into one form-encoded POST and returns the reply in one of three
 * shapes. A public wrapper only lists its field names and values. json, text and rows all call
 * post, which builds the body, asks baseUrl for the address, sends the request and returns the
 * body or null. Each shape then turns null into its own failure value. No state is kept between
 * calls: every call opens and closes its own connection and reads the base address afresh.
 */
package org.cyrono.AngusMobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the registry's web service. Every method is one POST to <base><MethodName>, e.g.
 * https://host/svc/AuthCustomer, with the arguments as form fields (application/x-www-form-urlencoded,
 * UTF-8) named as listed below; a null argument is sent as "". <base> is the "WebSvcUrl" string in
 * SharedPreferences "AngusMobilePrefs" when non-empty, else R.string.web_svc_url. It must end with "/".
 * Callers run these off the UI thread. No method throws a checked exception. On failure (no server,
 * I/O error, HTTP status other than 2xx, unparsable JSON) JSON methods return
 * {"iReturn_Status":-1,"sReturn_Message":"... failed ..."}, text methods "" and row methods null.
 *
 * Wire form: Method(field, ...) -> reply. Replies are JSON objects, text with rows joined by "&&#" and
 * fields by "~~#" (a field marked non-empty below ends a row that a screen's String.split reads
 * without keeping trailing empty fields),
 * or code tables ("&&#" rows, returned as String[]; an empty body means none). JSON replies always carry
 * sReturn_Message (String) and iReturn_Status (int, 1 = ok); below, only the list and its row keys are
 * given, all read with getString (send "" rather than null). "more" = a paging row whose f0 is
 * "Click here for more data..."; [n] = field n.
 *
 * Login, member, searches
 *  AuthCustomer(custId, custWwd) -> JSON authenticateList[{sReturn "Y"/other, sReason = RedirUrl base
 *      (e.g. "https://host/...?returnUrl=") or reason}]. Failure if message contains "fail" or status < 0.
 *  GetAcctInfo(memberCode, password, lastRowIndex) -> text, 7 fields a row: [0] text, [1] key, [2][3]
 *      lines, [4] detail url, [5] pay url ("PayOnline"), [6] dues url ("PayMemberDues") or empty. Row 1
 *      [0] = balance. "more" is its text and the next index; "No account information found." stands alone.
 *  GetMemberSearch(lastCustId, lastCustName, name, city, st, zip, memberCode) -> JSON, status 1/0,
 *      memberSearchList[{sDesc, sUrl, sLastName}]; more row sDesc "Click here for more results..." with
 *      sLastName = next page key; status 0 = none (the list may be empty).
 *  GetAnimalSearch(anmSrchValue, anmSrchOpt) -> JSON, status 1/0/-18 (over 1000),
 *      animalSearchList[{sDesc, sPic, sUrl}]; status 0 = none (the list may be empty).
 *  GetAnmBuyerSearch(memberCode, password, includeOwners, typeOfBuyer, buyerCode, yrsBack, buyerSt,
 *      buyerName, isDtls, lastRowIndex) -> text. isDtls "F": [0] buyer, [1] code, [2] line 2, [9]
 *      includeOwners, [10] yrsBack, [11] typeOfBuyer, [12] "T". isDtls "T": [0] buyer header, [1] next
 *      index, [2] sale dt, [3] birth dt, [4] tattoo, [5] reg no, [6] name, [7] url, [8] sex.
 *      Also "more" rows ([1] next index) and "No data found that meets the criteria.".
 *  SaveAnmCustUserNote(memberCode, password, anmDataMainId, assn, regNum, anmCustUserNote) -> JSON
 *      custUserNoteList[{sReturn "Y"/other, sReason, sAnmCustUserNote, sAnmDataMainId}].
 *  DeleteAnmCustUserNote(memberCode, password, anmDataMainId) -> JSON custUserNoteList (same keys).
 * Code tables (String[], one "~~#" row each)
 *  GetHerdbookMain(activeOnly, herdbookId, assnCode, includeAll, addBlank) -> rows "id~~#ASSN"; [1] is
 *      shown and sent, one row "AAA". Sent as "true", "0", "", "false", "false".
 *  GetAnmSet(memberCode, password) -> rows "setId~~#name", including set id "0"; none for a member
 *      without sets or a wrong password.
 *  GetCodeTable(tableName, subType, includeInactive, blankCode, addBlank) -> rows "code~~#description".
 *      Tables ANM_SEX_CT, TWIN_CT (has code "0"), CALVING_EASE_CT, CNCL_CT/BIRTH, TEAT_CT, UDDER_CT.
 *      ANM_SEX_CT: row 0 is a placeholder. TEAT_CT/UDDER_CT: "not scored" first, then 9 down to 1.
 * Herd
 *  GetHerdInventory(memberCode, password, includeOwners, sortBy, sortDir, regNum, begYr, endYr, anmSex,
 *      anmRightTatt, anmSetId, lastSixEid, lastRowIndex) -> JSON, status 1 / -18 (over 1000) / other
 *      (none), herdInventoryList[{sCalfName, sCalfEPDUrl, sCalfInfo, sCalfAnmName, sCalfBirthDt,
 *      sCalfBirthWt, sCalfCalvingEase, sCalfDocility, sDamName, sDamEPDUrl, sDamAnmName, sDamBirthDt,
 *      sDamBirthWt, sDamCalvingEase, sDamDocility, sGrandDamTag, sSireName, sSireEPDUrl, sSireAnmName,
 *      sSireBirthDt, sSireBirthWt, sElecStore, sTransferUrl, sAHIRDataUrl, sAvgRatioUrl, sProgenyUrl,
 *      sDamTag, sSireTag, sAnmDataMainId, sAnmCustUserNote, optional sEID}]; more row
 *      {sCalfName "Click here for more data...", sCalfEPDUrl = next index}.
 *  GetCurrentCalfInv(memberCode, password, includeOwners, assn, regNum, begYr, endYr, anmSex,
 *      anmRightTatt, anmSetId, lastRowIndex, sortBy, sortDir, lastSixEid) -> text, 26-28 fields: [0] calf
 *      "ASSN REG", [1] calf EPD url, [2] calf info, [3] dam, [4] dam EPD url, [5] sire, [6] sire EPD url,
 *      [7] AHIR url, [8] dam tag, [9] sire tag, [10] anmDataMainId, [11] note ("null" = none), [13]-[17]
 *      calf name, birth dt, birth wt, calving ease, docility, [18]-[22] same for dam, [23]-[25] sire name,
 *      birth dt, birth wt, [26] grand dam tag, [27] EID. Also "more" ([1] next index, 3 fields) and
 *      "No animals found. Try changing search criteria." (alone).
 *  GetProduceOfDamIncPrevDams(memberCode, password, includeOwners, assn, regNum, begYr, endYr,
 *      anmRightTatt, anmSetId, lastRowIndex, includePrevOwnedDams) -> text: [0] dam reg, [1] dam info,
 *      [2] dam EPD url, [3] progeny url; "more" has the next index in [2] ([1] empty);
 *      "No animals found. Try changing search criteria." ([1] empty, 3 fields).
 *  GetPotentialCarrierReport(memberCode, password, includeOwners, sortBy, sortDir, regNum, begBirthDt,
 *      endBirthDt, anmSex, anmRightTatt, anmSetId, anmDefectCt, lastRowIndex, defectDesc) -> text, 9
 *      fields: [0] id (non-empty), [1] animal info, [5] assn ident num, [6] EPD url, [8] report url or "F";
 *      "more" has the next index in [1]; "No animals found. Try changing search criteria." ([1] empty,
 *      3 fields).
 *  GetPerLotSearch(memberCode, password, perfActionCt, yearsBack, lastRowIndex) -> text, 28 fields:
 *      [0] process dt, [1] lot id, [2] test num, [3] perf action code, [4] perf action, [5] rec count,
 *      [6]-[8] breeding season code, name, year, [9] slaughter dt, [10] group code, [11] packing plant,
 *      [12]-[25] file num, order bal, dates, ..., [27] file name. "more" ([1] next index) and
 *      "No animals found. Try changing search criteria." rows need 4 fields.
 *  GetPerLotSearchDtl(memberCode, password, perfActionCt, lotId, breedingSeasonCt, breedingSeasonYr,
 *      processDt, slaughterDt, testNum, lastRowIndex) -> text, 21 fields on every row: [2] sex, [3] assn
 *      num, [4] name, [5] tatt, [6] tag, [7] birth dt, [9] dam assn, [10] dam tag, [12]-[19] process,
 *      disposal, measure dts, wt, ht, condition, temper, disposal, [20] url; "more" ([1] next index).
 * Calving book
 *  GetElecCartData(memberCode, password, cartType) -> JSON elecCartList[{iId (int), ..., sCalfTag, sType,
 *      sDamTag, sDamAssn, sDamAssnNum (reg no only)}]; the row's keys, in order, are also the 66+ fields
 *      of the edit form (see CalvingBookDtlActivity.LoadCartRow; ET [11], foster [47] "Yes"/"No").
 *      No records: status != 1 (an empty list would leave the old rows on screen).
 *  GetPerfDamByTag(memberCode, password, damTag) -> JSON perfDamByTagList[{sDisplayValue, sDamTag,
 *      sDamAssnNum ("ASSN REG"), sFmtDamBirthDT, sSort (non-empty)}]; not found = status != 1 with
 *      sReturn_Message "No data found...".
 *  GetParentAnmByTag(memberCode, password, parentTag, parentSex) -> JSON parentAnmByTagList[{sParentDesc,
 *      sParentTag, sParentRegNum ("ASSN REG"), sSort (non-empty)}]; none = one row "No data found...".
 *  GetSireGrp(memberCode, password) -> JSON sireGroupList[{sSireGrp, sSireGrpId, sSort}] (same none row).
 *  SaveCalvingBook(memberCode, password, id, perfCustId, ownerId, damTag, damBirthDt, damRegNum, sireTag,
 *      sireRegNum, sireGrp, calfTag, anmSexCt, anmRightTatt, twinCt, anmBirthDt, etCt, foster, birthWt,
 *      calvingEaseCt, birthCt, birthGroupCode, teatCt, udderCt) -> JSON, status 1 = saved,
 *      validationsList[{sReturn, sReason (non-empty)}], at least one row. Reg nums are "ASSN REG".
 *  DeleteCalvingBook(memberCode, password, id) -> JSON validationsList[{sReturn "Y"/other, sReason}].
 * DNA
 *  GetDnaDefLabReport(memberCode, password, includeOwners, sortBy, sortDir, anmDefectCt, lastRowIndex)
 *      -> text, 5 fields: [0] info, [1] EPD url, [2] dam EPD url, [3] sire EPD url, [4] reg num; "more" is
 *      its text and the next index; "No animals found. Try changing search criteria." stands alone. A
 *      wrong password gets the "No animals" row.
 *  GetDnaTestingGenomicReport(memberCode, password, assn, regNum, tagTatt, lastRowIndex) -> text: [0] info,
 *      [1] file num, [2] process dt, [3] "0"; "more" has the next index in [3];
 *      "No data found. Try changing search criteria." (alone).
 *  GetDnaTestingGenomicParentageReport(memberCode, password, assn, regNum, tagTatt, lastRowIndex)
 *      -> text, same fields as GetDnaTestingGenomicReport.
 *  GetGenomicTestResultsDtls(memberCode, password, processDt, fileNum, lastRowIndex) -> text, 5 fields:
 *      [0] info, [1] EPD url, [2] dam EPD url, [3] DNA data url, [4] file url ([3] and [4] empty while
 *      pending); "more" is its text and the next index; "No data found. Try changing search criteria." alone.
 *  GetGenomicParentageResultsDtls(memberCode, password, processDt, fileNum, lastRowIndex) -> text, 4
 *      fields: [0] info, [1] EPD url, [2] file url, [3] parentage url ([2] and [3] empty while pending);
 *      "more" has the next index in [3];
 *      "No data found. Try changing search criteria." ([1] empty, [3] "0"; alone, the detail shows it).
 *      The DNA lists' "no data" rows also answer a wrong password.
 * Events, news, media
 *  GetEvents() -> text: [0] event id, [2] name, [3] location, [4] end date ([3] and [4] may be empty).
 *  GetEventDtl(pageBlurbId, pageBlurbDtlId) -> text. Menu (pageBlurbDtlId ""), 9 fields: [0] dtl id,
 *      [1] blurb id, [3] blurb name, [4] title, [5] text, [6] url, [8] "F" = final level. Detail: [3]
 *      "Bar" or "Y_M_D_H_M~Y_M_D_H_M" (month 1-12) on Schedule pages, [4] title, [5] text, [6] url or
 *      image (may be empty); a page with no details: "No data found...".
 *  GetRefLinks() -> text: [0] label, [1] url (non-empty).
 *  GetMobileData(dataName) -> JSON for dataName: GetAngusCalendarJson angusCalendarList, GetShowsJson
 *      showsList, GetSaleBooksJson saleBooksList, GetSaleReportsJson saleReportsList, rows {sDate, sDesc,
 *      sLoc, sUrl, sSort}; GetSitecoreNews = raw {"search":{"results":[{name, url:{path}}]}}.
 *  GetVideos(featuredOnly "T"/"F") -> JSON vidoesList (sic)[{sVideoTitle, sVideoDesc, sImageUrl,
 *      sVideoUrl, sSort}]; "T" adds a row titled "Click here to view all ..." with sVideoUrl "".
 */
public class WebSvcUtility {

	/**
	 * Tag for every warning logged by the helpers below, so one log filter shows all service
	 * failures.
	 */
	private static final String TAG = "WebSvcUtility";

	// Login, member, searches

	public static JSONObject AuthCustomer(Context ctx, String custId, String custWwd) {
		// Arguments after the method name alternate name then value. json posts them and parses
		// the reply, so a caller checks iReturn_Status and sReturn_Message instead of catching
		// exceptions.
		return json(ctx, "AuthCustomer", "custId", custId, "custWwd", custWwd);
	}

	public static String GetAcctInfo(Context ctx, String memberCode, String password, String lastRowIndex) {
		// lastRowIndex is the paging cursor: to fetch the next page, the caller sends back the
		// index found in the previous reply's "more" row.
		return text(ctx, "GetAcctInfo", "memberCode", memberCode, "password", password, "lastRowIndex", lastRowIndex);
	}

	public static JSONObject GetMemberSearch(Context ctx, String lastCustId, String lastCustName, String name,
			String city, String st, String zip, String memberCode) {
		// All seven fields are always posted; a null argument goes out as an empty value, so the
		// server always sees every name.
		return json(ctx, "GetMemberSearch", "lastCustId", lastCustId, "lastCustName", lastCustName, "name", name,
				"city", city, "st", st, "zip", zip, "memberCode", memberCode);
	}

	public static JSONObject GetAnimalSearch(Context ctx, String anmSrchValue, String anmSrchOpt) {
		return json(ctx, "GetAnimalSearch", "anmSrchValue", anmSrchValue, "anmSrchOpt", anmSrchOpt);
	}

	public static String GetAnmBuyerSearch(Context ctx, String memberCode, String password, String includeOwners,
			String typeOfBuyer, String buyerCode, String yrsBack, String buyerSt, String buyerName, String isDtls,
			String lastRowIndex) {
		// One method serves both the buyer list and one buyer's detail. isDtls picks the row
		// layout that comes back, so whoever splits the reply must branch on the same value.
		return text(ctx, "GetAnmBuyerSearch", "memberCode", memberCode, "password", password,
				"includeOwners", includeOwners, "typeOfBuyer", typeOfBuyer, "buyerCode", buyerCode, "yrsBack", yrsBack,
				"buyerSt", buyerSt, "buyerName", buyerName, "isDtls", isDtls, "lastRowIndex", lastRowIndex);
	}

	public static JSONObject SaveAnmCustUserNote(Context ctx, String memberCode, String password,
			String anmDataMainId, String assn, String regNum, String anmCustUserNote) {
		// The outcome arrives inside custUserNoteList rather than only in iReturn_Status, so a
		// caller must read that list to learn whether the note was stored.
		return json(ctx, "SaveAnmCustUserNote", "memberCode", memberCode, "password", password,
				"anmDataMainId", anmDataMainId, "assn", assn, "regNum", regNum, "anmCustUserNote", anmCustUserNote);
	}

	public static JSONObject DeleteAnmCustUserNote(Context ctx, String memberCode, String password, String anmDataMainId) {
		return json(ctx, "DeleteAnmCustUserNote", "memberCode", memberCode, "password", password,
				"anmDataMainId", anmDataMainId);
	}

	// Code tables

	public static String[] GetHerdbookMain(Context ctx, boolean activeOnly, int herdbookId, String assnCode,
			boolean includeAll, boolean addBlank) {
		// String.valueOf turns the booleans into "true"/"false" and the int into decimal text. For
		// example, (true, 0, "", false, false) posts
		// activeOnly=true&herdbookId=0&assnCode=&includeAll=false&addBlank=false.
		return rows(ctx, "GetHerdbookMain", "activeOnly", String.valueOf(activeOnly), "herdbookId",
				String.valueOf(herdbookId), "assnCode", assnCode, "includeAll", String.valueOf(includeAll),
				"addBlank", String.valueOf(addBlank));
	}

	public static String[] GetAnmSet(Context ctx, String memberCode, String password) {
		// rows returns null both on failure and on an empty reply, so a member with no sets cannot
		// be told apart from a network error here.
		return rows(ctx, "GetAnmSet", "memberCode", memberCode, "password", password);
	}

	public static String[] GetCodeTable(Context ctx, String tableName, String subType, String includeInactive,
			String blankCode, String addBlank) {
		// Unlike GetHerdbookMain, these flags are strings posted exactly as given, so the caller
		// chooses their text.
		return rows(ctx, "GetCodeTable", "tableName", tableName, "subType", subType,
				"includeInactive", includeInactive, "blankCode", blankCode, "addBlank", addBlank);
	}

	// Herd

	public static JSONObject GetHerdInventory(Context ctx, String memberCode, String password, String includeOwners,
			String sortBy, String sortDir, String regNum, String begYr, String endYr, String anmSex,
			String anmRightTatt, String anmSetId, String lastSixEid, String lastRowIndex) {
		// The herd calls take similar filters in different orders: here sortBy follows
		// includeOwners, while in GetCurrentCalfInv it follows lastRowIndex. Match arguments by
		// name, not by position.
		return json(ctx, "GetHerdInventory", "memberCode", memberCode, "password", password,
				"includeOwners", includeOwners, "sortBy", sortBy, "sortDir", sortDir, "regNum", regNum, "begYr", begYr,
				"endYr", endYr, "anmSex", anmSex, "anmRightTatt", anmRightTatt, "anmSetId", anmSetId,
				"lastSixEid", lastSixEid, "lastRowIndex", lastRowIndex);
	}

	public static String GetCurrentCalfInv(Context ctx, String memberCode, String password, String includeOwners,
			String assn, String regNum, String begYr, String endYr, String anmSex, String anmRightTatt,
			String anmSetId, String lastRowIndex, String sortBy, String sortDir, String lastSixEid) {
		// Adds assn beside regNum, which GetHerdInventory lacks. The reply is delimited text
		// rather than JSON, so failure shows up only as "".
		return text(ctx, "GetCurrentCalfInv", "memberCode", memberCode, "password", password,
				"includeOwners", includeOwners, "assn", assn, "regNum", regNum, "begYr", begYr, "endYr", endYr,
				"anmSex", anmSex, "anmRightTatt", anmRightTatt, "anmSetId", anmSetId, "lastRowIndex", lastRowIndex,
				"sortBy", sortBy, "sortDir", sortDir, "lastSixEid", lastSixEid);
	}

	public static String GetProduceOfDamIncPrevDams(Context ctx, String memberCode, String password,
			String includeOwners, String assn, String regNum, String begYr, String endYr, String anmRightTatt,
			String anmSetId, String lastRowIndex, String includePrevOwnedDams) {
		// includePrevOwnedDams comes last, after the paging index, unlike the other filters.
		return text(ctx, "GetProduceOfDamIncPrevDams", "memberCode", memberCode, "password", password,
				"includeOwners", includeOwners, "assn", assn, "regNum", regNum, "begYr", begYr, "endYr", endYr,
				"anmRightTatt", anmRightTatt, "anmSetId", anmSetId, "lastRowIndex", lastRowIndex,
				"includePrevOwnedDams", includePrevOwnedDams);
	}

	public static String GetPotentialCarrierReport(Context ctx, String memberCode, String password,
			String includeOwners, String sortBy, String sortDir, String regNum, String begBirthDt, String endBirthDt,
			String anmSex, String anmRightTatt, String anmSetId, String anmDefectCt, String lastRowIndex,
			String defectDesc) {
		// The birth-date bounds are posted as the caller formats them; nothing here checks or
		// converts them.
		return text(ctx, "GetPotentialCarrierReport", "memberCode", memberCode, "password", password,
				"includeOwners", includeOwners, "sortBy", sortBy, "sortDir", sortDir, "regNum", regNum,
				"begBirthDt", begBirthDt, "endBirthDt", endBirthDt, "anmSex", anmSex, "anmRightTatt", anmRightTatt,
				"anmSetId", anmSetId, "anmDefectCt", anmDefectCt, "lastRowIndex", lastRowIndex, "defectDesc", defectDesc);
	}

	public static String GetPerLotSearch(Context ctx, String memberCode, String password, String perfActionCt,
			String yearsBack, String lastRowIndex) {
		return text(ctx, "GetPerLotSearch", "memberCode", memberCode, "password", password,
				"perfActionCt", perfActionCt, "yearsBack", yearsBack, "lastRowIndex", lastRowIndex);
	}

	public static String GetPerLotSearchDtl(Context ctx, String memberCode, String password, String perfActionCt,
			String lotId, String breedingSeasonCt, String breedingSeasonYr, String processDt, String slaughterDt,
			String testNum, String lastRowIndex) {
		// Parameter names match GetPerLotSearch row fields ([0] process dt, [1] lot id, [2] test
		// num, [3] perf action code, [6] and [8] breeding season code and year, [9] slaughter dt).
		// A detail request therefore echoes values taken from one lot row.
		return text(ctx, "GetPerLotSearchDtl", "memberCode", memberCode, "password", password,
				"perfActionCt", perfActionCt, "lotId", lotId, "breedingSeasonCt", breedingSeasonCt,
				"breedingSeasonYr", breedingSeasonYr, "processDt", processDt, "slaughterDt", slaughterDt,
				"testNum", testNum, "lastRowIndex", lastRowIndex);
	}

	// Calving book

	public static JSONObject GetElecCartData(Context ctx, String memberCode, String password, String cartType) {
		// cartType is posted as given and picks which cart the service returns.
		return json(ctx, "GetElecCartData", "memberCode", memberCode, "password", password, "cartType", cartType);
	}

	public static JSONObject GetPerfDamByTag(Context ctx, String memberCode, String password, String damTag) {
		return json(ctx, "GetPerfDamByTag", "memberCode", memberCode, "password", password, "damTag", damTag);
	}

	public static JSONObject GetParentAnmByTag(Context ctx, String memberCode, String password, String parentTag,
			String parentSex) {
		return json(ctx, "GetParentAnmByTag", "memberCode", memberCode, "password", password,
				"parentTag", parentTag, "parentSex", parentSex);
	}

	public static JSONObject GetSireGrp(Context ctx, String memberCode, String password) {
		return json(ctx, "GetSireGrp", "memberCode", memberCode, "password", password);
	}

	public static JSONObject SaveCalvingBook(Context ctx, String memberCode, String password, String id,
			String perfCustId, String ownerId, String damTag, String damBirthDt, String damRegNum, String sireTag,
			String sireRegNum, String sireGrp, String calfTag, String anmSexCt, String anmRightTatt, String twinCt,
			String anmBirthDt, String etCt, String foster, String birthWt, String calvingEaseCt, String birthCt,
			String birthGroupCode, String teatCt, String udderCt) {
		// Every argument is a string, including weights, dates and codes, so formatting and
		// checking are left to the caller and the server. The reply's validationsList carries the
		// reasons for a refusal.
		return json(ctx, "SaveCalvingBook", "memberCode", memberCode, "password", password, "id", id,
				"perfCustId", perfCustId, "ownerId", ownerId, "damTag", damTag, "damBirthDt", damBirthDt,
				"damRegNum", damRegNum, "sireTag", sireTag, "sireRegNum", sireRegNum, "sireGrp", sireGrp,
				"calfTag", calfTag, "anmSexCt", anmSexCt, "anmRightTatt", anmRightTatt, "twinCt", twinCt,
				"anmBirthDt", anmBirthDt, "etCt", etCt, "foster", foster, "birthWt", birthWt,
				"calvingEaseCt", calvingEaseCt, "birthCt", birthCt, "birthGroupCode", birthGroupCode,
				"teatCt", teatCt, "udderCt", udderCt);
	}

	public static JSONObject DeleteCalvingBook(Context ctx, String memberCode, String password, String id) {
		return json(ctx, "DeleteCalvingBook", "memberCode", memberCode, "password", password, "id", id);
	}

	// DNA

	public static String GetDnaDefLabReport(Context ctx, String memberCode, String password, String includeOwners,
			String sortBy, String sortDir, String anmDefectCt, String lastRowIndex) {
		return text(ctx, "GetDnaDefLabReport", "memberCode", memberCode, "password", password,
				"includeOwners", includeOwners, "sortBy", sortBy, "sortDir", sortDir, "anmDefectCt", anmDefectCt,
				"lastRowIndex", lastRowIndex);
	}

	public static String GetDnaTestingGenomicReport(Context ctx, String memberCode, String password, String assn,
			String regNum, String tagTatt, String lastRowIndex) {
		return text(ctx, "GetDnaTestingGenomicReport", "memberCode", memberCode, "password", password,
				"assn", assn, "regNum", regNum, "tagTatt", tagTatt, "lastRowIndex", lastRowIndex);
	}

	public static String GetDnaTestingGenomicParentageReport(Context ctx, String memberCode, String password,
			String assn, String regNum, String tagTatt, String lastRowIndex) {
		// Same fields and reply layout as GetDnaTestingGenomicReport; only the method name in the
		// address differs.
		return text(ctx, "GetDnaTestingGenomicParentageReport", "memberCode", memberCode, "password", password,
				"assn", assn, "regNum", regNum, "tagTatt", tagTatt, "lastRowIndex", lastRowIndex);
	}

	public static String GetGenomicTestResultsDtls(Context ctx, String memberCode, String password, String processDt,
			String fileNum, String lastRowIndex) {
		return text(ctx, "GetGenomicTestResultsDtls", "memberCode", memberCode, "password", password,
				"processDt", processDt, "fileNum", fileNum, "lastRowIndex", lastRowIndex);
	}

	public static String GetGenomicParentageResultsDtls(Context ctx, String memberCode, String password,
			String processDt, String fileNum, String lastRowIndex) {
		return text(ctx, "GetGenomicParentageResultsDtls", "memberCode", memberCode, "password", password,
				"processDt", processDt, "fileNum", fileNum, "lastRowIndex", lastRowIndex);
	}

	// Events, news, media

	public static String GetEvents(Context ctx) {
		// With no fields, post writes an empty body with a declared length of 0, which is still a
		// valid POST.
		return text(ctx, "GetEvents");
	}

	public static String GetEventDtl(Context ctx, String pageBlurbId, String pageBlurbDtlId) {
		// An empty pageBlurbDtlId asks for the menu level; a filled one asks for that page's
		// details.
		return text(ctx, "GetEventDtl", "pageBlurbId", pageBlurbId, "pageBlurbDtlId", pageBlurbDtlId);
	}

	public static String GetRefLinks(Context ctx) {
		return text(ctx, "GetRefLinks");
	}

	public static JSONObject GetMobileData(Context ctx, String dataName) {
		// The list key in the reply depends on dataName, so the parser must choose the key from
		// the same value it sent.
		return json(ctx, "GetMobileData", "dataName", dataName);
	}

	public static JSONObject GetVideos(Context ctx, String featuredOnly) {
		// featuredOnly is sent as the text "T" or "F", not a boolean.
		return json(ctx, "GetVideos", "featuredOnly", featuredOnly);
	}

	// Helpers

	/** Reply parsed as JSON, or {"iReturn_Status":-1,"sReturn_Message":"... failed ..."}. */
	private static JSONObject json(Context ctx, String method, String... fields) {
		// post returns null for every kind of failure, so only a non-null body is parsed.
		String body = post(ctx, method, fields);
		if (body != null) {
			try {
				// An empty body, an array or any other non-object text throws JSONException here
				// and falls through to the failure object.
				return new JSONObject(body);
			} catch (JSONException e) {
				Log.w(TAG, method + ": reply is not a JSON object", e);
			}
		}
		// A new object is built on every failure, so a caller may change it freely. The message,
		// e.g. "The GetSireGrp call failed.", contains "fail", which AuthCustomer's caller tests
		// for.
		JSONObject failed = new JSONObject();
		try {
			// -1 fails both kinds of check callers use, status == 1 and status >= 0, so a
			// transport failure never looks like success or "none found".
			failed.put("iReturn_Status", -1);
			failed.put("sReturn_Message", "The " + method + " call failed.");
		} catch (JSONException e) {
			// put only fails on a null key or a non-finite number
		}
		return failed;
	}

	/** Reply text, or "" on failure. */
	private static String text(Context ctx, String method, String... fields) {
		String body = post(ctx, method, fields);
		// An empty reply and a failure both come back as "". Splitting "" yields one empty field,
		// so callers checking for rows must test the length first.
		return body == null ? "" : body;
	}

	/** Reply rows split on "&&#", or null on failure or an empty reply. */
	private static String[] rows(Context ctx, String method, String... fields) {
		String body = post(ctx, method, fields);
		// The length test matters because "".split("&&#") gives one blank element that would read
		// as a row. For example, "1~~#AAA&&#2~~#BBB" gives ["1~~#AAA", "2~~#BBB"], and trailing
		// empty pieces such as the one in "a&&#" are dropped.
		return body == null || body.length() == 0 ? null : body.split("&&#");
	}

	/**
	 * POSTs name/value pairs (fields[0]=fields[1]&...) as a UTF-8 form to <base><method> and returns
	 * the reply body, or null on any failure or a non-2xx status.
	 */
	private static String post(Context ctx, String method, String... fields) {
		HttpURLConnection con = null;
		try {
			StringBuilder form = new StringBuilder();
			// Stops at the last complete pair: with five entries it sends pairs (0,1) and (2,3)
			// and ignores entry 4.
			for (int i = 0; i + 1 < fields.length; i += 2) {
				// '&' goes only between pairs, never before the first or after the last.
				if (form.length() > 0)
					form.append('&');
				// Names and values are both encoded, so separators inside a value cannot split the
				// form. For example, "Smith & Sons" becomes "Smith+%26+Sons".
				form.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
			}
			// The bytes are built before connecting so the exact length can be declared for
			// fixed-length streaming.
			byte[] data = form.toString().getBytes("UTF-8");

			con = (HttpURLConnection) new URL(baseUrl(ctx) + method).openConnection();
			con.setRequestMethod("POST");
			// Up to 15 s to connect and 60 s between reads. A timeout throws, is caught below and
			// becomes null.
			con.setConnectTimeout(15000);
			con.setReadTimeout(60000);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Must be set before getOutputStream. It sends Content-Length and streams the body
			// unbuffered, so writing a different number of bytes than declared fails the request.
			con.setFixedLengthStreamingMode(data.length);
			OutputStream out = con.getOutputStream();
			out.write(data);
			// Closing the stream finishes the request body before the response is requested.
			out.close();

			// Blocks until the status line arrives. The status is checked before getInputStream
			// because HttpURLConnection throws from getInputStream on error statuses.
			int status = con.getResponseCode();
			// Accepts 200 through 299 inclusive. A redirect HttpURLConnection does not follow,
			// such as http to https, arrives as 3xx and counts as failure.
			if (status < 200 || status > 299) {
				Log.w(TAG, method + ": HTTP " + status);
				return null;
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reads 8 KiB at a time until end of stream (-1), keeping the whole body in memory.
			for (int n; (n = in.read(buf)) != -1; )
				reply.write(buf, 0, n);
			in.close();
			// Decodes only after every byte is collected, so a UTF-8 character split across two
			// reads still comes out whole.
			return reply.toString("UTF-8");
		} catch (Exception e) {
			Log.w(TAG, method + " failed", e);
			return null;
		} finally {
			// Runs on every path, including the early return for a non-2xx status.
			if (con != null)
				con.disconnect();
		}
	}

	/** The "WebSvcUrl" preference when set, else R.string.web_svc_url. Ends with "/". */
	private static String baseUrl(Context ctx) {
		// Must be the same preferences file the rest of the app and the tests write WebSvcUrl
		// into.
		SharedPreferences prefs = ctx.getSharedPreferences("AngusMobilePrefs", Context.MODE_PRIVATE);
		String url = prefs.getString("WebSvcUrl", "");
		// An empty value counts as unset, so storing "" restores the built-in address.
		return url != null && url.length() > 0 ? url : ctx.getString(R.string.web_svc_url);
	}
}
