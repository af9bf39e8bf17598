"""Stand-in for the SDK platform server (accounts, sessions, CMS, gifts, wallet, orders, pages).

It answers from its own store, filled by earlier requests and by data.json. Encrypted requests
are checked as the real server would: app id, client id, the action token (y) and the params key
(az), all made with the client key of settings.json.
"""
import json
import random
import re
import secrets
import string
import time

import standin
from standin import DATA, LOCK, Reply, log, md5, page, result, route

SDK = standin.SETTINGS['sdk']

users = {}           # mem_id -> user
sessions = {}        # HUOSHUID -> {'user': mem_id or None, 'challenge': …}
cms_sessions = {}    # JSESSIONID -> (mem_id, user_token at opening)
captchas = {}        # HUOSHUID of the captcha image -> code
sms_codes = {}       # (mobile, purpose) -> code
orders = {}          # order id -> order
gifts = {g['id']: dict(g, claimed=0) for g in DATA['gifts']}
uploads = {}         # mem_id -> avatar bytes
state = {'next_user': 10001, 'next_order': 1, 'next_code': 1}


def find_user(name):
    for user in users.values():
        if name and name in (user['username'], user['mobile']):
            return user
    return None


def new_sid():
    return secrets.token_hex(16)


def sms(mobile, purpose):
    code = '%06d' % random.randint(0, 999999)
    sms_codes[(mobile, purpose)] = code
    log('SMS %s %s %s' % (mobile, purpose, code))
    return code


def check_sms(mobile, purpose, code):
    return bool(code) and sms_codes.get((mobile, purpose)) == code


def id_number_valid(number):
    """An 18-character PRC id number with its check character."""
    if not re.fullmatch(r'\d{17}[\dXx]', number or ''):
        return False
    weights = [7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2]
    total = sum(int(d) * w for d, w in zip(number[:17], weights))
    return '10X98765432'[total % 11] == number[17].upper()


def public_profile(user):
    return {'id': user['mem_id'], 'mobile': user['mobile'], 'username': user['username'],
            'nickname': user['nickname'], 'avatar': user['avatar'], 'email': '', 'my_code': '',
            'inviter_code': '', 'invite_num': '0', 'qq': '', 'slogan': '', 'gender': '0', 'sex_desc': '',
            'remain': str(user['ptb']), 'integral': str(user['integral']), 'duobao_mysnatch': '0',
            'keepsigninday': '0', 'realname': user['realname'], 'idcard': user['idcard'],
            'identity_switch': DATA['identity_switch']}


def create_user(username, password, mobile=''):
    mem_id = str(state['next_user'])
    state['next_user'] += 1
    user = {'mem_id': mem_id, 'username': username, 'password': password, 'mobile': mobile, 'nickname': '',
            'avatar': '', 'realname': '', 'idcard': '', 'ptb': DATA['wallet']['start_ptb'], 'integral': 0,
            'token': None, 'coupons': [dict(c, is_used='0') for c in DATA['coupons']], 'records': [],
            'roles': [], 'gift_codes': {}, 'read_messages': 0, 'payways': dict(DATA['payways'])}
    users[mem_id] = user
    log('USER %s %s' % (mem_id, username))
    return user


def login_reply(request, user, msg='登录成功'):
    """A new login: a fresh token, bound to the caller's HUOSHUID session."""
    user['token'] = secrets.token_hex(16)
    session = sessions.get(request.cookies.get('HUOSHUID'))
    if session is not None:
        session['user'] = user['mem_id']
    return 1, msg, {'mem_id': user['mem_id'], 'user_token': user['token'], 'username': user['username'],
                    'ipaddrid': str(random.randint(1, 9999))}


def session_user(request):
    session = sessions.get(request.cookies.get('HUOSHUID'))
    return users.get(session['user']) if session and session['user'] else None


def params_string(p):
    keys = 'a b c d e f g h i j k l m n o p q r s t u v w x y z ab ac c4'.split()
    return '&'.join('%s=%s' % (k, p[k] if k in p else 'null') for k in keys)


# ---------------------------------------------------------------- the encrypted endpoints

def encrypted(path, action, login=False, host=None):
    """An endpoint of the encrypted channel: the request is checked and the reply encoded.
    With login, the caller must be a logged-in user (v, z); the handler then gets it."""
    def register(function):
        def serve(request, match):
            p = request.params
            if p is None:
                return Reply('bad request', 'text/plain', 400)
            with LOCK:
                key = SDK['client_key']
                if p.get('a') != SDK['app_id'] or p.get('x') != SDK['client_id']:
                    answer = (0, '应用不存在', '')
                elif p.get('y') != md5(action + p.get('w', '') + key) or p.get('az') != md5(md5(params_string(p)) + key):
                    answer = (0, '签名错误', '')
                elif login:
                    user = users.get(p.get('v'))
                    if user is None or not user['token'] or user['token'] != p.get('z'):
                        answer = (0, '请先登录', '')
                    else:
                        answer = function(request, p, user)
                else:
                    answer = function(request, p)
            code, msg, data = answer[:3]
            cookies = answer[3] if len(answer) > 3 else ()
            return Reply(standin.encode_reply({'code': code, 'msg': msg, 'data': data}), 'text/html', cookies=cookies)
        route(path, host)(serve)
        return function
    return register


def version_check(version):
    latest = DATA['version']
    older = [int(x) for x in (version or '0').split('.') if x.isdigit()] < [int(x) for x in latest['game_version'].split('.')]
    return dict(latest) if older else {}


@encrypted('/sdk/init.php', 'init')
def init(request, p):
    sid = new_sid()
    sessions[sid] = {'user': None}
    data = dict(DATA['init'])
    announce = data.pop('announce_path')
    data['announce'] = 'https://api.platform.example' + announce if announce else ''
    data['version_check'] = version_check(p.get('ab'))
    log('INIT session %s version %s' % (sid, p.get('ab')))
    return 1, '', data, ['HUOSHUID=' + sid]


@encrypted('/sdk/login.php', 'login')
def login(request, p):
    user = find_user(p.get('b'))
    if user is None:
        return 0, '账号不存在', ''
    if user['password'] != p.get('h'):
        return 0, '密码错误', ''
    return login_reply(request, user)


@encrypted('/sdk/logout.php', 'logout', login=True)
def logout(request, p, user):
    user['token'] = None
    for session in sessions.values():
        if session['user'] == user['mem_id']:
            session['user'] = None
    return 1, '已退出登录', ''


ACCOUNT = re.compile(r'(?=.*[a-zA-Z])(?=.*\d)[a-zA-Z0-9]{6,16}')


@encrypted('/sdk/registerOne.php', 'registerOne')
def register_one(request, p):
    while True:
        account = 'yx' + ''.join(random.choice(string.digits) for _ in range(7))
        if find_user(account) is None:
            break
    password = ''.join(random.choice(string.ascii_lowercase + string.digits) for _ in range(8))
    return 1, '', {'a': account, 'b': password}


@encrypted('/sdk/registerNew.php', 'registerNew')
def register_new(request, p):
    account, password = p.get('b', ''), p.get('h', '')
    if not ACCOUNT.fullmatch(account):
        return 0, '账号须为6到16位字母和数字', ''
    if not 6 <= len(password) <= 16:
        return 0, '密码须为6到16位', ''
    if find_user(account):
        return 0, '账号已存在', ''
    return login_reply(request, create_user(account, password), '注册成功')


@encrypted('/sdk/loginMobile.php', 'loginMobile')
def login_mobile(request, p):
    mobile = p.get('s', '')
    user = find_user(mobile)
    if user is None or user['mobile'] != mobile:
        return 0, '该手机号未注册', ''
    if p.get('q') != '1':
        sms(mobile, 'login')
        return 1, '验证码已发送', ''
    if not check_sms(mobile, 'login', p.get('r')):
        return 0, '验证码错误', ''
    return login_reply(request, user)


@encrypted('/sdk/registerMobile.php', 'registerMobile')
def register_mobile(request, p):
    mobile = p.get('s', '')
    if not re.fullmatch(r'1\d{10}', mobile):
        return 0, '手机号格式不正确', ''
    if find_user(mobile):
        return 0, '该手机号已注册', ''
    if p.get('q') != '1':
        sms(mobile, 'register')
        return 1, '验证码已发送', ''
    if not check_sms(mobile, 'register', p.get('r')):
        return 0, '验证码错误', ''
    if not 6 <= len(p.get('h', '')) <= 16:
        return 0, '密码须为6到16位', ''
    return login_reply(request, create_user(mobile, p['h'], mobile), '注册成功')


@encrypted('/sdk/user/addUserRole.php', 'addUserRole', login=True)
def add_user_role(request, p, user):
    role = {'server_id': p.get('i'), 'server': p.get('l'), 'role_id': p.get('p'), 'role_name': p.get('m'), 'level': p.get('k')}
    user['roles'] = [r for r in user['roles'] if (r['server_id'], r['role_id']) != (role['server_id'], role['role_id'])] + [role]
    log('ROLE %s %s' % (user['mem_id'], json.dumps(role, ensure_ascii=False)))
    return 1, '上报成功', ''


@encrypted('/sdk/api/geetest/initCaptcha.php', 'initGeetestCaptcha')
def geetest_init(request, p):
    challenge = secrets.token_hex(16)
    session = sessions.setdefault(request.cookies.get('HUOSHUID', ''), {'user': None})
    session['challenge'] = challenge
    return 1, '', {'success': 1, 'challenge': challenge, 'gt': SDK['geetest_id'], 'new_captcha': True}


@encrypted('/sdk/api/geetest/verifyCaptcha.php', 'verifyGeetestCaptcha')
def geetest_verify(request, p):
    session = sessions.get(request.cookies.get('HUOSHUID'), {})
    challenge = p.get('k')
    if not challenge or session.get('challenge') != challenge or p.get('l') != md5(challenge + SDK['geetest_id']):
        return 0, '验证失败', ''
    return 1, '验证通过', ''


# ---------------------------------------------------------------- wallet and orders

def new_order(user, kind, amount, **fields):
    order_id = '%s%s%04d' % ('G' if kind == 'game' else 'R', time.strftime('%Y%m%d%H%M%S'), state['next_order'])
    state['next_order'] += 1
    order = dict(fields, id=order_id, kind=kind, mem_id=user['mem_id'], amount=amount, paid=False, time=int(time.time()))
    orders[order_id] = order
    user['current_' + kind] = order_id
    return order


def record(user, coins, flag, desc, order_id, payway):
    now = time.localtime()
    user['records'].insert(0, {'mem_id': user['mem_id'], 'ptb_cnt': str(abs(coins)), 'create_time': str(int(time.time())),
                               'flag': str(flag), 'in_out': '1' if coins > 0 else '2', 'create_y': time.strftime('%Y', now),
                               'create_md': time.strftime('%m-%d', now), 'create_hi': time.strftime('%H:%M', now),
                               'flag_desc': desc, 'order_id': order_id, 'payway': payway,
                               'rebate_info_integral_amount': '0'})


def coupon_discount(user, coupon, amount):
    """The yuan a coupon takes off an amount; None when it can't be used for it."""
    mine = next((c for c in user['coupons'] if c['id'] == coupon.get('id') and c['is_used'] == '0'), None)
    if mine is None or amount < float(mine['threshold'] or 0):
        return None, mine
    money = float(mine['money'])
    return (round(amount * (1 - money), 2) if mine['type'] == '3' else min(money, amount)), mine


def deductions(user, amount, spec):
    """Checks the deduction JSON {"coupon":{id,amount},"ptb":{count,amount}} against the order;
    returns (error, yuan covered, coins, coupon)."""
    try:
        spec = json.loads(spec) if spec else {}
    except ValueError:
        return '参数错误', 0, 0, None
    covered, coins, coupon = 0.0, 0, None
    if 'coupon' in spec:
        discount, coupon = coupon_discount(user, spec['coupon'], amount)
        if discount is None:
            return '代金券不可用', 0, 0, None
        covered += discount
    if 'ptb' in spec:
        coins = int(float(spec['ptb'].get('count') or 0))
        if coins > user['ptb']:
            return '平台币余额不足', 0, 0, None
        covered += coins / DATA['wallet']['per']
    return None, covered, coins, coupon


def pay_link(order, payway_id, user):
    """What the app hands to the pay way: an H5 page, or the order string of a payment SDK."""
    alipay, weixin = user['payways']['alipay'], user['payways']['weixin']
    for way, conf in (('alipay', alipay), ('weixin', weixin)):
        if str(conf['id']) == payway_id and conf['type'] == 'h5':
            return 'https://www.paygate.example/h5pay?order=%s&way=%s' % (order['id'], way)
    return 'out_trade_no=%s&total_amount=%.2f&subject=%s' % (order['id'], order['due'], order.get('productname', 'recharge'))


@encrypted('/sdk/info.php', 'info', login=True)
def info(request, p, user):
    ways = user['payways']
    return 1, '', {'ptb_remain': str(user['ptb']), 'per': DATA['wallet']['per'], 'gmb_remain': '0', 'ger': 0,
                   'integral_rebate_rate': DATA['wallet']['integral_rebate_rate'],
                   'payway20190507': {'and': {'a': ways['alipay'], 'b': ways['weixin']}}}


@encrypted('/sdk/order/game/create.php', 'gamePropsCreate', login=True)
def game_create(request, p, user):
    try:
        amount = float(p.get('o'))
    except (TypeError, ValueError):
        return 0, '金额不正确', ''
    if amount <= 0:
        return 0, '金额不正确', ''
    order = new_order(user, 'game', amount, productname=p.get('k', ''), productdesc=p.get('l', ''),
                      attach=p.get('m', ''), server=p.get('i', ''), role=p.get('p', ''))
    log('ORDER %s game %.2f %s' % (order['id'], amount, order['attach']))
    return 1, '下单成功', {'a': order['id'], 'b': order['id']}


@encrypted('/sdk/order/game/pay.php', 'gamePropsPay', login=True)
def game_pay(request, p, user):
    order = orders.get(user.get('current_game'))
    if order is None or order['paid']:
        return 0, '订单不存在', ''
    error, covered, coins, coupon = deductions(user, order['amount'], p.get('r'))
    if error:
        return 0, error, ''
    order['due'] = round(max(order['amount'] - covered, 0), 2)
    if p.get('j') == 'ptb':
        if order['due'] > 0:
            return 0, '抵扣金额不足', ''
        settle(user, order, coins, coupon)
        return 1, '购买成功', {'a': order['id']}
    order['pending'] = (coins, coupon['id'] if coupon else None)
    return 1, '', {'a': order['id'], 'b': pay_link(order, p.get('j'), user)}


def settle(user, order, coins, coupon):
    user['ptb'] -= coins
    if coupon:
        coupon['is_used'] = '1'
        coupon['use_time'] = str(int(time.time()))
    order['paid'] = True
    if coins:
        record(user, -coins, -1, '消费', order['id'], 'ptb')
    log('PAID %s coins %d coupon %s' % (order['id'], coins, coupon['id'] if coupon else '-'))


@encrypted('/sdk/order/rechargeptb/create.php', 'rechargePtbCreate', login=True)
def recharge_create(request, p, user):
    try:
        amount = int(float(p.get('o')))
    except (TypeError, ValueError):
        return 0, '金额不正确', ''
    if amount <= 0:
        return 0, '金额不正确', ''
    order = new_order(user, 'recharge', float(amount))
    return 1, '', {'a': order['id']}


@encrypted('/sdk/order/rechargeptb/pay.php', 'rechargePtbPay', login=True)
def recharge_pay(request, p, user):
    order = orders.get(user.get('current_recharge'))
    if order is None or order['paid']:
        return 0, '订单不存在', ''
    try:
        due = float(p.get('o') or 0)
        spec = json.loads(p['r']) if p.get('r') else {}
    except ValueError:
        return 0, '参数错误', ''
    discount, coupon = 0, None
    if 'coupon' in spec:
        discount, coupon = coupon_discount(user, spec['coupon'], order['amount'])
        if discount is None:
            return 0, '代金券不可用', ''
    if abs(order['amount'] - discount - max(due, 0)) > 0.01:
        return 0, '金额不正确', ''
    order['due'] = max(due, 0)
    if order['due'] <= 0:
        coins = int(order['amount'] * DATA['wallet']['per'])
        user['ptb'] += coins
        coupon['is_used'] = '1'
        order['paid'] = True
        record(user, coins, 4, '充值', order['id'], 'coupon')
        return 1, '充值成功', {'a': order['id'], 'b': ''}
    return 1, '', {'a': order['id'], 'b': pay_link(order, p.get('j'), user)}


@encrypted('/sdk/ptb/get_ptb_inout_record.php', 'getPtbInOutRecord', login=True)
def ptb_records(request, p, user):
    page_no = max(int(p.get('u') or 1), 1)
    return 1, '', {'a': user['records'][(page_no - 1) * 10:page_no * 10]}


@encrypted('/sdk/order/query_status.php', 'orderQueryStatus')
def query_status(request, p):
    order = orders.get(p.get('k'))
    if order is None:
        return 0, '订单不存在', ''
    if not order['paid']:
        return 0, '订单未支付', ''
    return 1, '支付成功', {'a': order['id']}


@encrypted('/sdk/payRecord.php', 'payRecord', login=True)
def pay_record(request, p, user):
    mine = [o for o in orders.values() if o['mem_id'] == user['mem_id'] and o['kind'] == 'game']
    mine.sort(key=lambda o: o['time'], reverse=True)
    page_no = max(int(p.get('u') or 1), 1)
    return 1, '', [{'order_id': o['id'], 'productname': o['productname'], 'amount': '%.2f' % o['amount'],
                    'time': time.strftime('%Y-%m-%d %H:%M', time.localtime(o['time'])), 'status': '1' if o['paid'] else '0'}
                   for o in mine[(page_no - 1) * 10:page_no * 10]]


# ---------------------------------------------------------------- the form endpoints

@route('/sdk/coupon/get_coupon_mem.php')
def coupons(request, match):
    with LOCK:
        user = users.get(request.form.get('v'))
        if user is None:
            return result(0, '请先登录')
        return result(1, '', [c for c in user['coupons'] if c['is_used'] == '0'])


@route('/sdk/heartbeat.php')
def heartbeat(request, match):
    # The app's field names are blank: the values come in order, the game version tenth.
    values = [v for _, v in request.pairs]
    version = values[9] if len(values) > 9 else ''
    log('HEARTBEAT %s' % version)
    return result(1, '', {'version_check': version_check(version)})


@route('/sdk/addclientlog.php')
def client_log(request, match):
    log('CLIENTLOG %s' % request.form.get('msg', ''))
    return result(1)


def web_api(function):
    """A Web/Api call: the user comes from the HUOSHUID session."""
    def serve(request, match):
        with LOCK:
            user = session_user(request)
            if user is None:
                return result(0, '请先登录')
            return function(request, user)
    return serve


@route('/index.php/Web/Api/getUserInfo')
@web_api
def get_user_info(request, user):
    return result(1, '', public_profile(user))


@route('/index.php/Web/Api/sendSmsCode')
def send_sms_code(request, match):
    with LOCK:
        mobile, kind = request.form.get('mobile', ''), request.form.get('smstemp', '')
        if not re.fullmatch(r'1\d{10}', mobile):
            return result(0, '手机号格式不正确')
        owner = find_user(mobile)
        user = session_user(request)
        if kind == '2' and (owner is None or owner['mobile'] != mobile):
            return result(0, '该手机号未绑定账号')
        if kind == '3' and (user is None or user['mobile'] != mobile):
            return result(0, '与绑定的手机号不一致')
        if kind == '31' and (user is None or owner is not None):
            return result(0, '该手机号已被绑定')
        sms(mobile, kind)
        return result(1, '发送成功，请耐心等待短信')


@route('/index.php/Web/Api/resetPwdByMobile')
def reset_password(request, match):
    with LOCK:
        values = [v for _, v in request.pairs]   # mobile, password, password again, code
        mobile, password, again, code = (values + [''] * 4)[:4]
        user = find_user(mobile)
        if user is None or not check_sms(mobile, '2', code):
            return result(0, '验证码错误')
        if password != again or not 6 <= len(password) <= 16:
            return result(0, '密码须为6到16位')
        user['password'] = password
        user['token'] = None
        return result(1, '密码已重置，请重新登录')


@route('/index.php/Web/Api/updatePwd')
@web_api
def update_password(request, user):
    old, new, again = ([v for _, v in request.pairs] + [''] * 3)[:3]
    if old != user['password']:
        return result(0, '原密码错误')
    if new != again or not 6 <= len(new) <= 16:
        return result(0, '新密码须为6到16位')
    user['password'] = new
    return result(1, '修改成功')


@route('/index.php/Web/Api/checkSmsCode')
@web_api
def check_sms_code(request, user):
    if user['mobile'] != request.form.get('mobile') or not check_sms(user['mobile'], '3', request.form.get('smscode')):
        return result(0, '验证码错误')
    user['mobile_checked'] = True
    return result(1, '验证成功')


@route('/index.php/Web/Api/bindMobile')
@web_api
def bind_mobile(request, user):
    mobile = request.form.get('mobile', '')
    if not check_sms(mobile, '31', request.form.get('code')):
        return result(0, '验证码错误')
    if user['mobile'] and not user.pop('mobile_checked', False):
        return result(0, '请先验证原手机号')
    user['mobile'] = mobile
    return result(1, '绑定成功')


@route('/index.php/Web/Api/updateAvatar')
@web_api
def update_avatar(request, user):
    image = request.files.get('avatar')
    if not image:
        return result(0, '请选择图片')
    uploads[user['mem_id']] = image
    user['avatar'] = 'https://sdk.gamesdk.example/avatar/%s.jpg?t=%d' % (user['mem_id'], int(time.time()))
    return result(1, '头像修改成功', {'avatar': user['avatar']})


@route('/avatar/(\\d+)\\.jpg')
def avatar(request, match):
    image = uploads.get(match.group(1))
    return Reply(image, 'image/jpeg') if image else Reply('not found', 'text/plain', 404)


@route('/sdk/user/identity.php')
def identity(request, match):
    with LOCK:
        mem_id, name, number, mobile = ([v for _, v in request.pairs] + [''] * 4)[:4]
        user = users.get(mem_id)
        if user is None:
            return result(0, '请先登录')
        if not re.fullmatch(r'[\u4e00-\u9fa5·]{2,15}', name):
            return result(0, '请输入真实姓名')
        if not id_number_valid(number):
            return result(0, '身份证号码不正确')
        user['realname'], user['idcard'] = name, number.upper()
        return result(1, '认证成功', {'realname': name, 'idcard': user['idcard']})


@route('/index.php/Web/Register/verify')
def captcha_image(request, match):
    sid = new_sid()
    code = '%04d' % random.randint(0, 9999)
    captchas[sid] = code
    log('CAPTCHA %s %s' % (sid, code))
    return Reply(standin.digits_png(code), 'image/png', cookies=['HUOSHUID=' + sid])


@route('/index.php/Web/Api/checkVerify')
def check_verify(request, match):
    with LOCK:
        code = captchas.pop(request.cookies.get('HUOSHUID'), None)
        if code is None or code != request.form.get('code'):
            return result(0, '验证码错误')
        return result(1, '验证成功')


# ---------------------------------------------------------------- the CMS (rewrite/api)

@route('/rewrite/api/app/common_info')
def common_info(request, match):
    with LOCK:
        session = sessions.get(request.form.get('huoshuid'))
        user = users.get(session['user']) if session and session['user'] else None
        if user is None:
            return result(0, '请先登录')
        jsid = new_sid()
        cms_sessions[jsid] = (user['mem_id'], user['token'])
        return result(1, '', {'mem_id': user['mem_id'], 'username': user['username']}, ['JSESSIONID=' + jsid])


def cms(function):
    """A CMS call: its session must belong to the user's current login, else -240."""
    def serve(request, match):
        with LOCK:
            mem_id, token = cms_sessions.get(request.cookies.get('JSESSIONID'), (None, None))
            user = users.get(mem_id)
            if user is None or user['token'] != token:
                return result(-240, '会话已过期')
            return function(request, user)
    return serve


@route('/rewrite/api/app/sdkappid2gameid')
def sdk_app_id(request, match):
    if request.form.get('sdkappid') != SDK['app_id']:
        return result(0, '应用不存在')
    return result(1, '', {'gameid': SDK['cms_game_id'], 'catalogid': SDK['cms_catalog_id']})


@route('/rewrite/api/adv/data')
def advert(request, match):
    return result(1, '', [DATA['advert']] if request.query.get('positioncode') == 'app_adtest' else [])


@route('/rewrite/upload/.*', host='sdk.portal.example')
def advert_image(request, match):
    return Reply(standin.solid_png(320, 180, (100, 181, 246)), 'image/png')


def gift_view(gift, user):
    view = {k: v for k, v in gift.items() if k != 'claimed'}
    view['total'] = str(gift['total'])
    view['quantity'] = str(gift['claimed'])
    code = user['gift_codes'].get(gift['id'])
    view['drawrecord'] = {'giftcode': code} if code else ''
    return view


@route('/rewrite/api/appgift/received_dataList')
@cms
def gift_list(request, user):
    if request.form.get('gameid') != SDK['cms_game_id']:
        return result(0, '游戏不存在')
    # The app counts CMS pages from 0.
    size, index = int(request.form.get('pagesize') or 10), int(request.form.get('pageindex') or 0)
    listed = list(gifts.values())[index * size:(index + 1) * size]
    return result(1, '', [gift_view(g, user) for g in listed])


@route('/rewrite/api/appgift/received_data')
@cms
def my_gifts(request, user):
    mine = [gift_view(gifts[g], user) for g in user['gift_codes']]
    for gift in mine:
        gift['giftcode'] = gift['drawrecord']['giftcode']
    return result(1, '', mine)


@route('/rewrite/api/appgift/receive')
@cms
def receive_gift(request, user):
    gift = gifts.get(request.form.get('giftid'))
    if gift is None:
        return result(0, '礼包不存在')
    if gift['id'] in user['gift_codes']:
        return result(0, '您已领取过该礼包')
    if gift['claimed'] >= gift['total']:
        return result(0, '礼包已领完')
    code = '%s%05d%s' % (gift['id'].upper(), state['next_code'], secrets.token_hex(3).upper())
    state['next_code'] += 1
    gift['claimed'] += 1
    user['gift_codes'][gift['id']] = code
    return result(1, '领取成功', {'giftcode': code})


@route('/rewrite/api/app/unreadtidings')
@cms
def unread(request, user):
    return result(1, '', [{'type': 'system', 'total': len(DATA['messages']) - user['read_messages']}])


# ---------------------------------------------------------------- pages

@route('/sdk/game/notice.html')
def notice(request, match):
    return page(DATA['notice']['title'], '<p>%s</p><button onclick="android.back()">关闭</button>' % DATA['notice']['text'])


def page_user(request):
    user = users.get(request.query.get('v'))
    return user if user and user['token'] and user['token'] == request.query.get('z') else None


@route('/float.php(/admin/(Gift|Help)/index)?')
def float_pages(request, match):
    with LOCK:
        user = page_user(request)
        if user is None:
            return page('请先登录', '')
        if match.group(2) == 'Gift':
            rows = ''.join('<li>%s %s</li>' % (g['name'], user['gift_codes'].get(g['id'], '未领取')) for g in gifts.values())
            return page('礼包中心', '<ul>%s</ul>' % rows)
        if match.group(2) == 'Help':
            return page('客服中心', '<p>%s</p>' % DATA['support'])
        return page('用户中心', '<p>%s</p><p>平台币：%d</p>' % (user['username'], user['ptb']))


@route('/rewrite/sdkclient/app-message-list.html')
def messages(request, match):
    rows = ''.join('<li><b>%s</b> %s</li>' % (m['title'], m['text']) for m in DATA['messages'])
    return page('消息', '<ul>%s</ul>' % rows)


@route('/rewrite/sdkclient/app-strategy-list.html')
def strategy(request, match):
    return page('攻略', ''.join('<p>%s</p>' % s for s in DATA['strategy']))


@route('/public/html/kefu/kefu.html')
def support(request, match):
    return page('客服', '<p>%s</p>' % DATA['support'])


@route('/sdk/pay_des.php')
def pay_instructions(request, match):
    return page('购买说明', ''.join('<p>%s</p>' % s for s in DATA['pay_instructions']))


@route('/h5pay', host='www.paygate.example')
def h5_pay(request, match):
    order = orders.get(request.query.get('order'))
    if order is None:
        return page('订单不存在', '')
    back = 'djsdk%s://done?order=%s' % (SDK['app_id'], order['id'])
    if request.query.get('way') == 'weixin':
        back = 'weixin://wap/pay?prepayid=%s' % order['id']
    return page('收银台', '<p>订单 %s，应付 %.2f 元</p><a href="%s">完成</a>' % (order['id'], order['due'], back))


@route('/download/.*\\.apk')
def update_package(request, match):
    return Reply(b'PK\x03\x04 stand-in update package', 'application/vnd.android.package-archive')


# ---------------------------------------------------------------- the stand-in's console

@route('/standin/payway', host='sdk.paycenter.example')
def set_payways(request, match):
    """The merchant console: which pay way (id, type) a user's cashier offers."""
    with LOCK:
        user = find_user(request.form.get('username'))
        if user is None:
            return result(0, '账号不存在')
        for way in ('alipay', 'weixin'):
            if way + '_id' in request.form:
                user['payways'][way] = {'id': int(request.form[way + '_id']), 'type': request.form.get(way + '_type', '')}
        return result(1, '', user['payways'])
