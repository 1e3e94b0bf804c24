/*
 * Callbacks that HttpUtils.sentGET calls: a JSON array result then nextStep, or failure.
 */
package rs.dornevia.for_family.utils;

import org.json.JSONArray;

public abstract class HTTPRequestHandler {

    public abstract void onPositiveResult(JSONArray jsonArray);

    public abstract void nextStep();

    public abstract void onNegativeResult();
}
