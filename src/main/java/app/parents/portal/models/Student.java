/*
 * Copies one kids-list entry into public fields, reading six numeric IDs with getInt and five
 * texts with getString. The JSON keys differ from the field names; for example imgUrl fills
 * imageUrl.
 */
package app.parents.portal.models;

import org.json.JSONException;
import org.json.JSONObject;

/** One child of the family, as the kids list gives it. */
public class Student {
    public int studentId, studentDetailId, registrationId, registrationDetailId, familyId, familyDetailId;
    public String studentName, fatherName, className, sectionName, imageUrl;

    /**
     * A missing key, or an ID that is not a number, throws JSONException, so an object is either
     * fully filled or not built at all.
     */
    public Student(JSONObject child) throws JSONException {
        studentId = child.getInt("studentID");
        studentDetailId = child.getInt("studentDetailID");
        registrationId = child.getInt("registrationID");
        registrationDetailId = child.getInt("registrationDetailID");
        familyId = child.getInt("familyID");
        familyDetailId = child.getInt("familyDetailID");
        studentName = child.getString("studentName");
        fatherName = child.getString("fatherName");
        className = child.getString("className");
        sectionName = child.getString("sectionName");
        imageUrl = child.getString("imgUrl");
    }
}
