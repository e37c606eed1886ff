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
    private final Type type;

    public GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        if ("success".equals(response)) {
            response = "{\"code\":\"0\",\"message\":\"处理成功\",\"data\":{\"ret\":200,\"msg\":\"成功\",\"data\":\"success\"}}";
        }
        BaseResponseForGateWay br = gson.fromJson(response, BaseResponseForGateWay.class);
        String code = "faile";
        if (br != null && br.getCode() != null) {
            code = br.getCode();
        }
        switch (code) {
            case "5":
                GateWayErrorException toke = new GateWayErrorException(4, br.getMessage());
                throw toke;
            case "6":
                GateWayErrorException timeout = new GateWayErrorException(6, br.getMessage());
                throw timeout;
            case "7":
                GateWayErrorException inten = new GateWayErrorException(7, br.getMessage());
                throw inten;
            case "8":
                GateWayErrorException useless = new GateWayErrorException(8, br.getMessage());
                throw useless;
            case "9":
                GateWayErrorException time = new GateWayErrorException(9, br.getMessage());
                throw time;
            case "1":
                GateWayErrorException gatewayError1 = new GateWayErrorException(1, br.getMessage());
                throw gatewayError1;
            case "2":
                GateWayErrorException gatewayError2 = new GateWayErrorException(2, br.getMessage());
                throw gatewayError2;
            case "3":
                GateWayErrorException gatewayError3 = new GateWayErrorException(3, br.getMessage());
                throw gatewayError3;
            case "4":
                GateWayErrorException gatewayError4 = new GateWayErrorException(4, br.getMessage());
                throw gatewayError4;
            case "999":
                GateWayErrorException gatewayError999 = new GateWayErrorException(999, br.getMessage());
                throw gatewayError999;
            case "503":
                GateWayErrorException bb = new GateWayErrorException(503, br.getMessage());
                throw bb;
            case "502":
                GateWayErrorException bbb = new GateWayErrorException(502, br.getMessage());
                throw bbb;
            case "555":
                GateWayErrorException e = new GateWayErrorException(555, br.getMessage());
                throw e;
            case "1030": {
                ResultException rpx = new ResultException(1030, "患者已取消关注");
                throw rpx;
            }
            case "0": {
                BaseResponseForGateWay.DataBean data = br.getData();
                Map<String, Object> map = new MyType<String, Object>().gsonToMap(gson, response);
                String resultForThree = "";
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    if (entry.getKey().equals("data")) {
                        resultForThree = gson.toJson(entry.getValue());
                        break;
                    }
                }
                if (data == null) {
                    ResultException rp = new ResultException(501, "请求失败！");
                    throw rp;
                }

                switch (data.getRet()) {
                    case 200:
                        return gson.fromJson(resultForThree, type);
                    case 201:
                        UpDateResultException rpUpdate = new UpDateResultException(data.getRet(), resultForThree);
                        throw rpUpdate;
                    case 101:
                        Result101Exception rpp = new Result101Exception(data.getRet(), data.getMsg(), data.getMsg());
                        throw rpp;
                    case 1030: {
                        ResultException rpx = new ResultException(1030, "患者已取消关注");
                        throw rpx;
                    }
                    case 601:
                    case 1004:
                    case 4020:
                    case 4001:
                    case 402:
                    case 1013: {
                        ResultException rpx = new ResultException(data.getRet(), data.getMsg());
                        throw rpx;
                    }
                    case 1014: {
                        GroundingDrug1014ResultException groundingDrugException = new GroundingDrug1014ResultException(data.getRet(), resultForThree);
                        throw groundingDrugException;
                    }
                    case 555: {
                        GateWayErrorException rp = new GateWayErrorException(data.getRet(), data.getMsg());
                        throw rp;
                    }
                    default:
                        ResultException requestFail = new ResultException(501, data.getMsg());
                        throw requestFail;
                }
            }
            default:
                GateWayErrorException gat = new GateWayErrorException(501, "系统错误！");
                throw gat;
        }
    }

}
