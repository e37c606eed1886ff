/*
 * Turns a gateway-wrapped HTTP reply into the caller's type T, or into an exception that carries
 * the failure code. The reply is first read as BaseResponseForGateWay to get its string code, and
 * every code other than "0" ends in a thrown exception. For "0", the inner data object's ret
 * decides the outcome. Only ret 200 returns a value, parsed from the inner object's JSON into the
 * type given at construction.
 */
package cn.com.zenratix.www.doctor.net;

import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.GroundingDrug1014ResultException;
import cn.com.zenratix.www.doctor.net.exception.Result101Exception;
import cn.com.zenratix.www.doctor.net.exception.ResultException;
import cn.com.zenratix.www.doctor.net.exception.UpDateResultException;
import cn.com.zenratix.www.doctor.net.gsonutil.MyType;
import cn.com.zenratix.www.doctor.ui.model.BaseResponseForGateWay;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    /**
     * Target type for successful replies; Gson reads it from the whole inner data object, not from
     * that object's own data field alone.
     */
    private final Type type;

    public GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        // A bare success body is rewritten into a full envelope with code "0" and inner ret 200,
        // so it takes the normal success path and T is parsed from
        // {"ret":200,"msg":...,"data":"success"}.
        if ("success".equals(response)) {
            response = "{\"code\":\"0\",\"message\":\"处理成功\",\"data\":{\"ret\":200,\"msg\":\"成功\",\"data\":\"success\"}}";
        }
        BaseResponseForGateWay br = gson.fromJson(response, BaseResponseForGateWay.class);
        // Stays "faile" when the body parses to null or has no code, which matches no case and
        // lands in the default 501 branch; br is therefore non-null in every named case.
        String code = "faile";
        if (br != null && br.getCode() != null) {
            code = br.getCode();
        }
        switch (code) {
            case "5":
                throw new GateWayErrorException(4, br.getMessage());
            case "6":
                throw new GateWayErrorException(6, br.getMessage());
            case "7":
                throw new GateWayErrorException(7, br.getMessage());
            case "8":
                throw new GateWayErrorException(8, br.getMessage());
            case "9":
                throw new GateWayErrorException(9, br.getMessage());
            case "1":
                throw new GateWayErrorException(1, br.getMessage());
            case "2":
                throw new GateWayErrorException(2, br.getMessage());
            case "3":
                throw new GateWayErrorException(3, br.getMessage());
            case "4":
                throw new GateWayErrorException(4, br.getMessage());
            case "999":
                throw new GateWayErrorException(999, br.getMessage());
            case "503":
                throw new GateWayErrorException(503, br.getMessage());
            case "502":
                throw new GateWayErrorException(502, br.getMessage());
            case "555":
                throw new GateWayErrorException(555, br.getMessage());
            case "1030": {
                throw new ResultException(1030, "患者已取消关注");
            }
            case "0": {
                BaseResponseForGateWay.DataBean data = br.getData();
                // The body is parsed a second time as a generic map so the raw "data" value can be
                // re-serialized with Gson; if no "data" key exists, resultForThree stays empty.
                Map<String, Object> map = new MyType<String, Object>().gsonToMap(gson, response);
                String resultForThree = "";
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    if (entry.getKey().equals("data")) {
                        resultForThree = gson.toJson(entry.getValue());
                        break;
                    }
                }
                // A "0" envelope without an inner data object is treated as a failed request with
                // code 501.
                if (data == null) {
                    throw new ResultException(501, "请求失败！");
                }

                switch (data.getRet()) {
                    case 200:
                        return gson.fromJson(resultForThree, type);
                    case 201:
                        // 201 passes the inner object's JSON along so the catcher can read it.
                        throw new UpDateResultException(data.getRet(), resultForThree);
                    case 101:
                        // The inner msg is passed both as the message and as the extra argument.
                        throw new Result101Exception(data.getRet(), data.getMsg(), data.getMsg());
                    case 1030: {
                        throw new ResultException(1030, "患者已取消关注");
                    }
                    case 601:
                    case 1004:
                    case 4020:
                    case 4001:
                    case 402:
                    case 1013: {
                        throw new ResultException(data.getRet(), data.getMsg());
                    }
                    case 1014: {
                        throw new GroundingDrug1014ResultException(data.getRet(), resultForThree);
                    }
                    case 555: {
                        throw new GateWayErrorException(data.getRet(), data.getMsg());
                    }
                    // Unlisted ret values are reported as 501 while keeping the server's msg.
                    default:
                        throw new ResultException(501, data.getMsg());
                }
            }
            // Unlisted envelope codes, and the "faile" placeholder, all become a 501 gateway error
            // with a fixed message.
            default:
                throw new GateWayErrorException(501, "系统错误！");
        }
    }

}
