package co.classplus.app.data.model.base;

/**
 * The answer of a call whose result carries nothing the screen reads (mark read, delete).
 */
public class BaseResponseModel {
}
