/*
 * Holds the database file name and version, the table and column name strings used to build SQL,
 * and two lookups keyed by table name. getType maps a table and column pair to a Type, so
 * DBAccessor.read and readColumn know whether to fetch each cursor column as a String, an Integer
 * or a Double. getTableKeys returns the fixed list of column names kept for a table. Both lookups
 * compare names exactly and fall back to a default (Type.NULL or an empty array) when nothing
 * matches. Only constants and static arrays are kept, so no instance or call order is needed.
 */
package aaos.xlite2015.db;

/* xlite.db (x) */
public class DBTable {
	/**
	 * Both are passed to the SQLiteAssetHelper constructor in DBOpenHelper, which uses them to
	 * name and version the opened database file.
	 */
	public static final String DB_NAME 				= "xlite.db";
	public static final int DB_VERSION				= 4;
	/* config (c) */
	public static final String CONFIG_TABLE_NAME	= "config";
	/**
	 * Config columns are typed only through getType's config branch; getTableKeys has no list for
	 * config and returns an empty array for it.
	 */
	public static final String CONFIG_USERNAME		= "username";
	public static final String CONFIG_PASSWORD		= "password";
	public static final String CONFIG_LAST_UPDATE	= "last_update";
	public static final String CONFIG_DISCLAIMER 	= "disclaimer";
	public static final String CONFIG_FIRSTTIME 	= "firsttime";

    public static final String CONFIG_DEFAULT_DATE  = "2011-01-01 00:00:00";
    /* orthopaedic_codes (cpt) */
	public static final String ORTHOPAEDIC_TABLE_NAME		= "orthopaedic_codes";
	/**
	 * Several tables reuse the column name id, so its type depends on the table: getType returns
	 * TEXT for id in orthopaedic_codes but INTEGER for id in body_systems, body_sites and
	 * procedures.
	 */
	public static final String ORTHOPAEDIC_ID				= "id";
	public static final String ORTHOPAEDIC_BODY_SYSTEM_ID	= "body_system_id";
	public static final String ORTHOPAEDIC_BODY_SITE_ID		= "body_site_id";
	public static final String ORTHOPAEDIC_PROCEDURE_ID		= "procedure_id";
	public static final String ORTHOPAEDIC_SHORT_DESCRIPTION= "short_description";
	public static final String ORTHOPAEDIC_LONG_DESCRIPTION	= "long_description";
	public static final String ORTHOPAEDIC_TECHNOLOGY		= "technology";
	public static final String ORTHOPAEDIC_FACILITY			= "facility";
	public static final String ORTHOPAEDIC_NON_FACILITY		= "non_facility";
	public static final String ORTHOPAEDIC_WORK_RVU			= "work_rvu";
	public static final String ORTHOPAEDIC_MP_RVU			= "mp_rvu";
	/* body_systems (bs) */
	public static final String BODY_SYSTEMS_TABLE_NAME		= "body_systems";
	public static final String BODY_SYSTEMS_ID				= "id";
	public static final String BODY_SYSTEMS_NAME			= "name";
	/* body_sites (bsi) */
	public static final String BODY_SITES_TABLE_NAME		= "body_sites";
	public static final String BODY_SITES_ID				= "id";
	public static final String BODY_SITES_BODY_SYSTEM_ID	= "body_system_id";
	public static final String BODY_SITES_NAME				= "name";
	/* procedures (pr) */
	public static final String PROCEDURES_TABLE_NAME		= "procedures";
	public static final String PROCEDURES_ID				= "id";
	public static final String PROCEDURES_BODY_SITE_ID		= "body_site_id";
	public static final String PROCEDURES_NAME				= "name";
	/* patient (p) */
    public static final String RVUPATIENT_TABLE_NAME		= "patient";
    /**
     * p_id also names a column in surgery and rvu_data; DBAccessor.read keys each row map by
     * column name, so a query returning p_id from two tables keeps only the last value put under
     * that name.
     */
    public static final String RVUPATIENT_ID			    = "p_id";
    public static final String RVUPATIENT_NAME       	    = "p_name";
    public static final String RVUPATIENT_USER_ID	        = "p_user_id";
    /* surgery (s) */
    public static final String RVUSURGERY_TABLE_NAME		= "surgery";
    public static final String RVUSURGERY_ID			    = "s_id";
    public static final String RVUSURGERY_PATIENT_ID   	    = "p_id";
    public static final String RVUSURGERY_NAME   	        = "s_surgery_name";
    /**
     * surgery_date is declared DATETIME in DBOpenHelper for both surgery and rvu_data, but getType
     * types it TEXT, so dates are read back as strings.
     */
    public static final String RVUSURGERY_DATE              = "surgery_date";
    /* rvudata (r) */
    public static final String RVUDATA_TABLE_NAME		= "rvu_data";
    public static final String RVUDATA_RVUDATA_ID       = "r_id";
    public static final String RVUDATA_SURGERY_ID       = "s_id";
    public static final String RVUDATA_SURGERY_DATE     = "surgery_date";
    public static final String RVUDATA_CPT_CODE	        = "cpt_code";
    public static final String RVUDATA_FACILITY			= "facility";
    public static final String RVUDATA_NON_FACILITY		= "non_facility";
    public static final String RVUDATA_WORK_RVU			= "work_rvu";
    public static final String RVUDATA_MP_RVU			= "mp_rvu";
    public static final String RVUDATA_PATIENT_ID		= "p_id";
    /* icd_codes (icd) */
    public static final String ICD_CODES_TABLE_NAME	        = "icd_codes";
    public static final String ICD_CODES_ID	                = "id";
    public static final String ICD_CODES_BODY_SITE_ID       = "icd_body_site_id";
    public static final String ICD_CODES_DIAGNOSIS_ID       = "icd_diagnosis_id";
    public static final String ICD_CODES_DESCRIPTION        = "line_description";
    /* icd_body_sites (ibs) */
    public static final String ICD_BODY_SITES_TABLE_NAME    = "icd_body_sites";
    public static final String ICD_BODY_SITES_ID            = "id";
    public static final String ICD_BODY_SITES_NAME          = "name";
    /* diagnoses (id) */
    public static final String ICD_DIAGNOSES_TABLE_NAME		= "diagnoses";
    public static final String ICD_DIAGNOSES_ID				= "id";
    public static final String ICD_DIAGNOSES_BODY_SITE_ID	= "icd_body_site_id";
    public static final String ICD_DIAGNOSES_NAME			= "name";
    /* icd10_codes (i) */
    public static final String ICD10_CODES_TABLE_NAME       = "icd10_codes";
    public static final String ICD10_CODES_ID	            = "id";
    public static final String ICD10_CODES_DESCRIPTION      = "desc";
    /**
     * rowid is typed INTEGER by getType but is not in m_ICD10CodesKeys, so getTableKeys for
     * icd10_codes lists only id and desc.
     */
    public static final String ICD10_CODES_ROWID            = "rowid";
    /* cpt_favorite (cf) */
    public static final String CPT_FAVORITE_TABLE_NAME      = "cpt_favorite";
    /**
     * Each of the three favorite tables has a single id column, typed TEXT by getType and absent
     * from getTableKeys, which returns an empty array for them.
     */
    public static final String CPT_FAVORITE_ID	            = "id";
    /* icd_favorite (icf) */
    public static final String ICD_FAVORITE_TABLE_NAME      = "icd_favorite";
    public static final String ICD_FAVORITE_ID	            = "id";
    /* icd10_favorite (i10f) */
    public static final String ICD10_FAVORITE_TABLE_NAME      = "icd10_favorite";
    public static final String ICD10_FAVORITE_ID              = "id";

    /**
     * getTableKeys returns these static arrays as they are, so every caller receives the same
     * array object, and writing into it changes what all later callers see.
     */
    private static String[] m_OrthopaedicKeys		= new String[]{ORTHOPAEDIC_ID, ORTHOPAEDIC_BODY_SYSTEM_ID,
										                           ORTHOPAEDIC_BODY_SITE_ID, ORTHOPAEDIC_PROCEDURE_ID,
										                           ORTHOPAEDIC_SHORT_DESCRIPTION, ORTHOPAEDIC_LONG_DESCRIPTION,
										                           ORTHOPAEDIC_TECHNOLOGY, ORTHOPAEDIC_FACILITY,
										                           ORTHOPAEDIC_NON_FACILITY, ORTHOPAEDIC_WORK_RVU,
										                           ORTHOPAEDIC_MP_RVU};
	private static String[] m_BodySystemsKeys		= new String[]{BODY_SYSTEMS_ID, BODY_SYSTEMS_NAME};
	private static String[] m_BodySitesKeys			= new String[]{BODY_SITES_ID, BODY_SITES_BODY_SYSTEM_ID, BODY_SITES_NAME};
	private static String[] m_ProceduresKeys		= new String[]{PROCEDURES_ID, PROCEDURES_BODY_SITE_ID, PROCEDURES_NAME};
    private static String[] m_RVUPatientKeys		= new String[]{RVUPATIENT_ID, RVUPATIENT_NAME, RVUPATIENT_USER_ID};
    private static String[] m_RVUSurgeryKeys		= new String[]{RVUSURGERY_ID, RVUSURGERY_PATIENT_ID, RVUSURGERY_NAME, RVUSURGERY_DATE};
    /**
     * This order differs from the CREATE TABLE column order in DBOpenHelper; getTableKeys returns
     * this order, not the schema's.
     */
    private static String[] m_RVUDataKeys           = new String[]{RVUDATA_RVUDATA_ID, RVUDATA_CPT_CODE, RVUDATA_FACILITY,
                                                                   RVUDATA_MP_RVU, RVUDATA_NON_FACILITY, RVUDATA_WORK_RVU,
                                                                   RVUDATA_SURGERY_DATE, RVUDATA_PATIENT_ID, RVUDATA_SURGERY_ID};
    private static String[] m_ICDCodesKeys          = new String[]{ICD_CODES_ID, ICD_CODES_BODY_SITE_ID, ICD_CODES_DIAGNOSIS_ID, ICD_CODES_DESCRIPTION};
    private static String[] m_ICDBodySitesKeys      = new String[]{ICD_BODY_SITES_ID, ICD_BODY_SITES_NAME};
    private static String[] m_ICDDiagnosesKeys      = new String[]{ICD_DIAGNOSES_ID, ICD_DIAGNOSES_BODY_SITE_ID, ICD_DIAGNOSES_NAME};
    private static String[] m_ICD10CodesKeys        = new String[]{ICD10_CODES_ID, ICD10_CODES_DESCRIPTION};

	/**
	 * getType returns only NULL, TEXT, INTEGER or DOUBLE; NULL marks an unknown table or column,
	 * and DBAccessor.getColumnValue then logs an error and yields null for that column.
	 */
	public enum Type {NULL, TEXT, INTEGER, DOUBLE, DATE};

	/**
	 * Returns SQL column data type for specified database table and column name
	 *
	 * iType = DBTable.getType(CONFIG_TABLE_NAME, CONFIG_LAST_UPDATE);
	 * @param strTableName : String, the table name
     * @param strColumnName : String, the column name
     * @return DBTable.Type, the type for the specified table and column name
	 */
	public static Type getType(String strTableName, String strColumnName) {
		// Stays NULL when the table is unknown or the column isn't listed for it; for example,
		// getType("body_systems", "p_name") returns NULL.
		Type type = Type.NULL;
		// The table is matched first and then the column, each with compareTo(...) == 0, which is
		// exact case-sensitive equality. A null table name throws NullPointerException here, and a
		// null column name throws once a table branch is entered.
		if(strTableName.compareTo(CONFIG_TABLE_NAME) == 0) {
			if(strColumnName.compareTo(CONFIG_USERNAME) == 0
			|| strColumnName.compareTo(CONFIG_PASSWORD) == 0
			|| strColumnName.compareTo(CONFIG_LAST_UPDATE) == 0 ) {
				type = Type.TEXT;
			} else if(strColumnName.compareTo(CONFIG_DISCLAIMER) == 0
				   || strColumnName.compareTo(CONFIG_FIRSTTIME) == 0 ) {
				type = Type.INTEGER;
			}
		} else if(strTableName.compareTo(ORTHOPAEDIC_TABLE_NAME) == 0) {
			// In orthopaedic_codes the three foreign ids are INTEGER while id itself is TEXT, so
			// id values come back from the cursor as String.
			if(strColumnName.compareTo(ORTHOPAEDIC_BODY_SYSTEM_ID) == 0
			|| strColumnName.compareTo(ORTHOPAEDIC_BODY_SITE_ID) == 0
			|| strColumnName.compareTo(ORTHOPAEDIC_PROCEDURE_ID) == 0) {
				type = Type.INTEGER;
			} else if(strColumnName.compareTo(ORTHOPAEDIC_ID) == 0
				   || strColumnName.compareTo(ORTHOPAEDIC_SHORT_DESCRIPTION) == 0
				   || strColumnName.compareTo(ORTHOPAEDIC_LONG_DESCRIPTION) == 0
				   || strColumnName.compareTo(ORTHOPAEDIC_TECHNOLOGY) == 0 ) {
				type = Type.TEXT;
			} else if(strColumnName.compareTo(ORTHOPAEDIC_FACILITY) == 0
			       || strColumnName.compareTo(ORTHOPAEDIC_NON_FACILITY)  == 0
			       || strColumnName.compareTo(ORTHOPAEDIC_WORK_RVU) == 0
			       || strColumnName.compareTo(ORTHOPAEDIC_MP_RVU) == 0 ) {
				// These four rate columns map to DOUBLE, so DBAccessor reads them with
				// Cursor.getDouble and returns them boxed as Double.
				type = Type.DOUBLE;
			}
		} else if(strTableName.compareTo(BODY_SYSTEMS_TABLE_NAME) == 0) {
			if(strColumnName.compareTo(BODY_SYSTEMS_ID) == 0) {
				type = Type.INTEGER;
			} else if(strColumnName.compareTo(BODY_SYSTEMS_NAME) == 0) {
				type = Type.TEXT;
			}
		} else if(strTableName.compareTo(BODY_SITES_TABLE_NAME) == 0) {
			if(strColumnName.compareTo(BODY_SITES_ID) == 0
			|| strColumnName.compareTo(BODY_SITES_BODY_SYSTEM_ID) == 0) {
				type = Type.INTEGER;
			} else if(strColumnName.compareTo(BODY_SITES_NAME) == 0) {
				type = Type.TEXT;
			}
		} else if(strTableName.compareTo(PROCEDURES_TABLE_NAME) == 0) {
			if(strColumnName.compareTo(PROCEDURES_ID) == 0
			|| strColumnName.compareTo(PROCEDURES_BODY_SITE_ID) == 0) {
				type = Type.INTEGER;
			} else if(strColumnName.compareTo(PROCEDURES_NAME) == 0) {
				type = Type.TEXT;
			}
		} else if(strTableName.compareTo(RVUPATIENT_TABLE_NAME) == 0) {
            // In patient only p_id is INTEGER; p_name and p_user_id are read as String.
            if(strColumnName.compareTo(RVUPATIENT_ID) == 0) {
                type = Type.INTEGER;
            } else if(strColumnName.compareTo(RVUPATIENT_NAME) == 0
                   || strColumnName.compareTo(RVUPATIENT_USER_ID) == 0 ) {
                type = Type.TEXT;
            }
        } else if(strTableName.compareTo(RVUSURGERY_TABLE_NAME) == 0) {
            // In surgery only s_id is INTEGER; s_surgery_name, p_id and surgery_date are all read
            // with Cursor.getString.
            if(strColumnName.compareTo(RVUSURGERY_ID) == 0) {
                type = Type.INTEGER;
            } else if(strColumnName.compareTo(RVUSURGERY_NAME) == 0
                   || strColumnName.compareTo(RVUSURGERY_PATIENT_ID) == 0
                   || strColumnName.compareTo(RVUSURGERY_DATE) == 0 ) {
                type = Type.TEXT;
            }
        } else if(strTableName.compareTo(ICD_CODES_TABLE_NAME) == 0) {
            if(strColumnName.compareTo(ICD_CODES_BODY_SITE_ID) == 0
            || strColumnName.compareTo(ICD_CODES_DIAGNOSIS_ID) == 0) {
                type = Type.INTEGER;
            } else if(strColumnName.compareTo(ICD_CODES_ID) == 0
                   || strColumnName.compareTo(ICD_CODES_DESCRIPTION) == 0) {
                type = Type.TEXT;
            }
        } else if(strTableName.compareTo(ICD_BODY_SITES_TABLE_NAME) == 0) {
            if(strColumnName.compareTo(ICD_BODY_SITES_ID) == 0) {
                type = Type.INTEGER;
            } else if(strColumnName.compareTo(ICD_BODY_SITES_NAME) == 0) {
                type = Type.TEXT;
            }
        } else if(strTableName.compareTo(ICD_DIAGNOSES_TABLE_NAME) == 0) {
            if(strColumnName.compareTo(ICD_DIAGNOSES_ID) == 0
            || strColumnName.compareTo(ICD_DIAGNOSES_BODY_SITE_ID) == 0) {
                type = Type.INTEGER;
            } else if(strColumnName.compareTo(ICD_DIAGNOSES_NAME) == 0) {
                type = Type.TEXT;
            }
        } else if(strTableName.compareTo(ICD10_CODES_TABLE_NAME) == 0) {
            // These two checks are separate ifs rather than an else-if chain; because id, desc and
            // rowid are distinct strings, at most one of them assigns type.
            if(strColumnName.compareTo(ICD10_CODES_ID) == 0
                    || strColumnName.compareTo(ICD10_CODES_DESCRIPTION) == 0) {
                type = Type.TEXT;
            }
            if(strColumnName.compareTo(ICD10_CODES_ROWID) == 0) {
                type = Type.INTEGER;
            }
        } else if(strTableName.compareTo(CPT_FAVORITE_TABLE_NAME) == 0) {
            if(strColumnName.compareTo(CPT_FAVORITE_ID) == 0) {
                type = Type.TEXT;
            }
        } else if(strTableName.compareTo(ICD_FAVORITE_TABLE_NAME) == 0) {
            if(strColumnName.compareTo(ICD_FAVORITE_ID) == 0) {
                type = Type.TEXT;
            }
        } else if(strTableName.compareTo(ICD10_FAVORITE_TABLE_NAME) == 0) {
            if(strColumnName.compareTo(ICD10_FAVORITE_ID) == 0) {
                type = Type.TEXT;
            }
        } else if(strTableName.compareTo(RVUDATA_TABLE_NAME) == 0) {
            // Each rvu_data column has its own branch: r_id, s_id and p_id are INTEGER,
            // surgery_date and cpt_code are TEXT, and the four rate columns are DOUBLE.
            if(strColumnName.compareTo(RVUDATA_RVUDATA_ID) == 0) {
                type = Type.INTEGER;
            } else if(strColumnName.compareTo(RVUDATA_SURGERY_ID) == 0) {
                type = Type.INTEGER;
            } else if(strColumnName.compareTo(RVUDATA_SURGERY_DATE) == 0) {
                type = Type.TEXT;
            } else if(strColumnName.compareTo(RVUDATA_CPT_CODE) == 0) {
                type = Type.TEXT;
            } else if(strColumnName.compareTo(RVUDATA_FACILITY) == 0) {
                type = Type.DOUBLE;
            }  else if(strColumnName.compareTo(RVUDATA_NON_FACILITY) == 0) {
                type = Type.DOUBLE;
            } else if(strColumnName.compareTo(RVUDATA_WORK_RVU) == 0) {
                type = Type.DOUBLE;
            } else if(strColumnName.compareTo(RVUDATA_MP_RVU) == 0) {
                type = Type.DOUBLE;
            } else if(strColumnName.compareTo(RVUDATA_PATIENT_ID) == 0) {
                type = Type.INTEGER;
            }
        }
        return type;
	}

	/**
	 * Returns table keys for specified database table name
	 *
	 * keys = DBTable.getTableKeys(DBTable.ORTHOPAEDIC_TABLE_NAME);
	 * @param strTableName : String, the table name.  See DBTable class fields
     * @return String[], the list of keys for the specified table name
	 */
	public static String[] getTableKeys(String strTableName) {
		// Unknown names, config and the three favorite tables fall through to this empty array, so
		// callers get a length of 0 rather than null.
		String[] keys = new String[]{};
		// Table names are compared exactly: getTableKeys("patient") returns {p_id, p_name,
		// p_user_id}, while "Patient" matches nothing and returns the empty array; a null name
		// throws NullPointerException.
		if(strTableName.compareTo(ORTHOPAEDIC_TABLE_NAME) == 0) {
			keys = m_OrthopaedicKeys;
		} else if(strTableName.compareTo(BODY_SYSTEMS_TABLE_NAME) == 0) {
			keys = m_BodySystemsKeys;
		} else if(strTableName.compareTo(BODY_SITES_TABLE_NAME) == 0) {
			keys = m_BodySitesKeys;
		} else if(strTableName.compareTo(PROCEDURES_TABLE_NAME) == 0) {
			keys = m_ProceduresKeys;
		} else if(strTableName.compareTo(RVUPATIENT_TABLE_NAME) == 0) {
            keys = m_RVUPatientKeys;
        } else if(strTableName.compareTo(RVUSURGERY_TABLE_NAME) == 0) {
            keys = m_RVUSurgeryKeys;
        } else if(strTableName.compareTo(RVUDATA_TABLE_NAME) == 0) {
            keys = m_RVUDataKeys;
        } else if(strTableName.compareTo(ICD_CODES_TABLE_NAME) == 0) {
            keys = m_ICDCodesKeys;
        } else if(strTableName.compareTo(ICD_BODY_SITES_TABLE_NAME) == 0) {
            keys = m_ICDBodySitesKeys;
        } else if(strTableName.compareTo(ICD_DIAGNOSES_TABLE_NAME) == 0) {
            keys = m_ICDDiagnosesKeys;
		} else if(strTableName.compareTo(ICD10_CODES_TABLE_NAME) == 0) {
            keys = m_ICD10CodesKeys;
		}
		return keys;
	}
}
